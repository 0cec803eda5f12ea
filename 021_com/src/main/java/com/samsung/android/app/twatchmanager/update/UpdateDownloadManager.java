/*
 * Turns a list of package names into downloaded APK files on a worker thread, reporting each stage
 * through IDownloadManagerCallback. The download method first collects one DownloadItem per store
 * answer, keyed by APP_ID in query order. The optional critical update checker then prunes that
 * map; download sums the sizes and asks the callback whether to go on. Files are written one after
 * another under the download directory, and a single byte counter shared by all items drives the
 * progress percentage. The volatile cancel flag, set by clearResources from any thread, silences
 * every later callback, failures included.
 */
package com.samsung.android.app.twatchmanager.update;

import android.app.Activity;
import android.content.Context;

import com.samsung.android.app.global.GlobalData;
import com.samsung.android.app.global.utils.UpdateUtil;
import com.samsung.android.app.twatchmanager.log.AppLogger;
import com.samsung.android.app.twatchmanager.update.FailDialogHelper.FailType;
import com.samsung.android.app.twatchmanager.update.StubAPIHelper.XMLResult;
import com.samsung.android.app.twatchmanager.update.StubAPIHelper.XMLResultKey;
import com.samsung.android.app.twatchmanager.update.background.CriticalUpdateChecker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Downloads the given packages from the app store on its own thread: it asks the store where each
 * package is ({@link StubAPIHelper#stubDownload}), tells the callback what is available and its
 * size (the callback may stop there), checks the room on the phone, then downloads each package
 * into {@link UpdateUtil#getPathToDownload}, reporting progress, and hands on the downloaded files
 * by package name. With a critical update checker, packages whose store version is below their
 * critical target are left out.
 */
public class UpdateDownloadManager {
    private static final String TAG = "[Update]UpdateDownloadManager";
    /** The store's result code of a package that can be downloaded. */
    static final String RESULT_DOWNLOADABLE = "1";
    /**
     * Bytes per megabyte, as a double so that sizes divided by it keep their fraction: 5,767,168
     * bytes / MB gives 5.5.
     */
    private static final double MB = 1024 * 1024;

    /** The fields of a store answer, by their place in {@link DownloadItem#getField}. */
    public enum DownloadItemField {
        APP_ID(XMLResultKey.APP_ID),
        RESULT_CODE(XMLResultKey.RESULT_CODE),
        RESULT_MSG(XMLResultKey.RESULT_MSG),
        DOWNLOAD_URI(XMLResultKey.DOWNLOAD_URI),
        DESCRIPTION(XMLResultKey.DESCRIPTION),
        VERSION_NAME(XMLResultKey.VERSION_NAME),
        SIGNATURE(XMLResultKey.SIGNATURE),
        CONTENT_SIZE(XMLResultKey.CONTENT_SIZE),
        VERSION_CODE(XMLResultKey.VERSION_CODE),
        PRODUCT_NAME(XMLResultKey.PRODUCT_NAME);

        /**
         * The key under which a store answer carries this field; the DownloadItem(XMLResult)
         * constructor reads each field through it.
         */
        final XMLResultKey key;

        DownloadItemField(XMLResultKey key) {
            this.key = key;
        }
    }

    /** What the store answered for one package to download. */
    public static class DownloadItem {
        /**
         * One slot per DownloadItemField, indexed by its ordinal, so reordering the enum constants
         * changes what getField(int) returns; an item made with the no-argument constructor has
         * every slot null.
         */
        private final String[] mFields = new String[DownloadItemField.values().length];

        public DownloadItem() {
        }

        /**
         * Copies every field out of the store answer, so the item keeps no reference to the
         * XMLResult afterwards.
         */
        DownloadItem(XMLResult result) {
            for (DownloadItemField field : DownloadItemField.values()) {
                mFields[field.ordinal()] = result.get(field.key);
            }
        }

        /**
         * The index is the field's ordinal; anything outside 0 to 9 throws
         * ArrayIndexOutOfBoundsException.
         */
        public String getField(int index) {
            return mFields[index];
        }

        public String getValue(DownloadItemField field) {
            return mFields[field.ordinal()];
        }

        /**
         * Size in bytes parsed from CONTENT_SIZE; a missing or non-numeric value counts as 0, e.g.
         * "2048" gives 2048 and "2 MB" gives 0, so such an item adds nothing to the total used by
         * the space check and the percentage.
         */
        long getContentSize() {
            try {
                return Long.parseLong(getValue(DownloadItemField.CONTENT_SIZE));
            } catch (NumberFormatException | NullPointerException e) {
                return 0;
            }
        }

        @Override
        public String toString() {
            return getValue(DownloadItemField.APP_ID) + " " + getValue(DownloadItemField.VERSION_NAME);
        }
    }

    /**
     * On success the calls come in this order, all on the download thread rather than the
     * caller's: onDownloadAvailable once, onBeforeDownload once, then per item onStartDownloadItem
     * followed by onDownloading whenever the whole-run percentage changes, and finally
     * onFinishDownload.
     */
    public interface IDownloadManagerCallback {
        void onBeforeDownload(double totalSizeInMB);

        void onStartDownloadItem(DownloadItem itemToDownload);

        /**
         * The packages the store offers and their total size in bytes; false stops here.
         */
        boolean onDownloadAvailable(HashMap<String, DownloadItem> resultMap, int totalContentSize);

        void onDownloading(int progressPercent, double downloadedSizeInMB);

        void onFinishDownload(Map<String, String> downloadedMap);

        void onFailToDownload(FailType failType);
    }

    private final IDownloadManagerCallback mCallback;
    /**
     * A private copy, so later changes to the caller's collection do not reach a running download.
     */
    private final List<String> mPackages;
    /**
     * May be null, in which case no item is pruned before the download.
     */
    private final CriticalUpdateChecker mCriticalUpdateChecker;
    /**
     * Volatile because clearResources sets it from another thread while download polls it; nothing
     * here ever sets it back to false.
     */
    private volatile boolean mCancelled;

    public UpdateDownloadManager(IDownloadManagerCallback callback, Collection<String> packages) {
        this(callback, packages, null);
    }

    public UpdateDownloadManager(IDownloadManagerCallback callback, Collection<String> packages,
            CriticalUpdateChecker criticalUpdateChecker) {
        mCallback = callback;
        mPackages = new ArrayList<>(packages);
        mCriticalUpdateChecker = criticalUpdateChecker;
    }

    public void startUpdateDownloadManager(Activity activity) {
        // The application context keeps the worker thread from holding the activity; a null
        // activity falls back to GlobalData.appContext. Unlike the background start, an empty
        // package list still starts a thread, and that run ends in
        // onFailToDownload(DOWNLOAD_URL_RESULT_INVALID) because the item map stays empty.
        Context context = activity != null ? activity.getApplicationContext() : GlobalData.appContext;
        new Thread(() -> download(context), "UpdateDownload").start();
    }

    /**
     * Starts the download; false when there is nothing to download.
     */
    public boolean startUpdateDownloadOnBackground() {
        if (mPackages.isEmpty()) {
            return false;
        }
        new Thread(() -> download(GlobalData.appContext), "UpdateDownload").start();
        return true;
    }

    public void clearResources() {
        // Only raises the flag: store queries already running still finish, a file download stops
        // at its next chunk, and no callback follows.
        mCancelled = true;
    }

    void download(Context context) {
        HashMap<String, DownloadItem> items = new LinkedHashMap<>();
        try {
            for (String packageName : mPackages) {
                for (XMLResult result : StubAPIHelper.stubDownload(context, packageName)) {
                    DownloadItem item = new DownloadItem(result);
                    if (!RESULT_DOWNLOADABLE.equals(item.getValue(DownloadItemField.RESULT_CODE))
                            || item.getValue(DownloadItemField.DOWNLOAD_URI) == null) {
                        AppLogger.w(TAG, "download", "no download for " + packageName);
                        fail(FailType.DOWNLOAD_URL_RESULT_INVALID);
                        return;
                    }
                    // Keyed by the answer's APP_ID rather than by the name asked for, so a
                    // repeated APP_ID keeps only the later answer; the LinkedHashMap keeps query
                    // order for the download loop.
                    items.put(item.getValue(DownloadItemField.APP_ID), item);
                }
            }
        } catch (IOException e) {
            AppLogger.e(TAG, "download", "the store could not be asked", e);
            fail(FailType.DOWNLOAD_FAIL_BY_NETWORK);
            return;
        }
        if (mCriticalUpdateChecker != null) {
            // Runs before the empty check and the size sum, so any item it takes out neither
            // counts toward the total nor gets downloaded; if none remain the run fails as
            // DOWNLOAD_URL_RESULT_INVALID.
            mCriticalUpdateChecker.checkCriticalUpdateVersion(items);
        }
        if (items.isEmpty()) {
            fail(FailType.DOWNLOAD_URL_RESULT_INVALID);
            return;
        }
        // Sum of the announced sizes, e.g. 3,000,000 and 1,500,000 bytes give 4,500,000.
        long total = 0;
        for (DownloadItem item : items.values()) {
            total += item.getContentSize();
        }
        // A false answer ends the run silently, with neither a fail nor a finish callback.
        if (mCancelled || !mCallback.onDownloadAvailable(items, (int) total)) {
            return;
        }
        File dir = new File(UpdateUtil.getPathToDownload(context));
        // Free bytes are compared with the whole total before anything is written, so a run either
        // starts with room for all items or fails as DOWNLOAD_FAIL_BY_STORAGE.
        if (dir.getUsableSpace() < total) {
            fail(FailType.DOWNLOAD_FAIL_BY_STORAGE);
            return;
        }
        // A total of 4,500,000 bytes reports about 4.29.
        mCallback.onBeforeDownload(total / MB);
        Map<String, String> downloaded = new LinkedHashMap<>();
        // Counts bytes across all items, so the percentage covers the whole run rather than one
        // file.
        long done = 0;
        // -1 matches no real percentage, so the first chunk always reports.
        int lastPercent = -1;
        byte[] buffer = new byte[16 * 1024];
        try {
            for (Map.Entry<String, DownloadItem> entry : items.entrySet()) {
                mCallback.onStartDownloadItem(entry.getValue());
                // Written as <APP_ID>.apk, truncating any earlier file of that name;
                // UpdateInstallManager reads it back under the same name.
                File file = new File(dir, entry.getKey() + ".apk");
                HttpURLConnection connection = (HttpURLConnection) new URL(
                        entry.getValue().getValue(DownloadItemField.DOWNLOAD_URI)).openConnection();
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    int read;
                    while ((read = in.read(buffer)) > 0) {
                        // Checked once per 16 KiB chunk; the try-with-resources still closes both
                        // streams, and the partly written file stays where it is.
                        if (mCancelled) {
                            return;
                        }
                        out.write(buffer, 0, read);
                        done += read;
                        // Capped at 100 in case the real bytes exceed the announced sizes; with a
                        // total of 0 every chunk counts as 100. Example: 1,125,000 of 4,500,000
                        // bytes gives 25.
                        int percent = total > 0 ? (int) Math.min(100, done * 100 / total) : 100;
                        // Since done only grows, the percentage never falls, so there are at most
                        // 101 onDownloading calls per run.
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            mCallback.onDownloading(percent, done / MB);
                        }
                    }
                } finally {
                    connection.disconnect();
                }
                // package -> the store's signature of it, as the callers check the file against it
                downloaded.put(entry.getKey(), entry.getValue().getValue(DownloadItemField.SIGNATURE));
            }
        } catch (IOException e) {
            AppLogger.e(TAG, "download", "download failed", e);
            // A failure in any item fails the whole run; items finished before it are not
            // reported.
            fail(FailType.DOWNLOAD_FAIL_BY_NETWORK);
            return;
        }
        // Catches a cancel that lands after the last byte was written.
        if (!mCancelled) {
            mCallback.onFinishDownload(downloaded);
        }
    }

    /**
     * Every failure report passes through here, so a cancelled run stays silent.
     */
    private void fail(FailType type) {
        if (!mCancelled) {
            mCallback.onFailToDownload(type);
        }
    }
}
