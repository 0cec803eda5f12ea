/*
 * Watches the Contacts provider-status URI and caches the latest status row (a status int and the
 * data1 string), reloading it on a background thread whenever that URI changes or a refresh is
 * asked for. One shared instance is reference-counted by start and stop: the first start registers
 * the observer and begins a load, and the last stop unregisters it and drops any queued reload.
 * Each load is an AsyncTask whose background part writes mProviderStatus and wakes callers blocked
 * in getProviderStatus through mSignal. Its completion step clears the task and, while started,
 * tells listeners when a row was read.
 */
package com.samsung.accessory.goproviders.sacontact;

import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.provider.ContactsContract.ProviderStatus;
import android.util.Log;

import java.util.ArrayList;

/**
 * Monitors the status of the Contacts provider.
 */
public class SAContactB1ProviderStatusWatcher extends ContentObserver {

    private static final String TAG = "ProviderStatusWatcher";

    private static final boolean DEBUG = true;

    /**
     * Longest time, in milliseconds, that waitForLoaded blocks for a first row; after it the
     * caller goes on with whatever is cached, which may still be nothing.
     */
    private static final int LOAD_WAIT_TIMEOUT_MS = 1000;

    /**
     * LoaderTask reads these columns by index, so index 0 must stay the status int and index 1 the
     * data1 string.
     */
    private static final String[] PROJECTION = new String[] {
            ProviderStatus.STATUS,
            "data1"
    };

    /**
     * Immutable snapshot of one provider-status row.
     */
    public static class Status {
        public final int status;
        public final String data;

        public Status(int status, String data) {
            this.status = status;
            this.data = data;
        }
    }

    /**
     * Created by the first getInstance call, so it keeps the Context passed to that call.
     */
    private static SAContactB1ProviderStatusWatcher sInstance;

    private final Context mContext;
    /**
     * Bound to the looper of the thread that builds the instance, so queued reloads run
     * startLoading on that thread.
     */
    private final Handler mHandler = new Handler();

    /**
     * Monitor that waitForLoaded waits on and that LoaderTask notifies once its query ends,
     * whether or not a row was read.
     */
    private final Object mSignal = new Object();

    private final ArrayList<ProviderStatusListener> mListeners = new ArrayList<>();

    /**
     * Null until a load reads a row; no code here resets it to null, so a failed later load keeps
     * the older value.
     */
    private Status mProviderStatus;

    /**
     * Number of start calls not yet matched by stop; the observer is registered only while this is
     * positive.
     */
    private int mStartRequestedCount;

    /**
     * Load in progress, or null; while set, startLoading launches nothing. It is cleared in
     * onPostExecute or onCancelled.
     */
    private LoaderTask mLoaderTask;

    public interface ProviderStatusListener {
        void onProviderStatusChange();
    }

    public static synchronized SAContactB1ProviderStatusWatcher getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SAContactB1ProviderStatusWatcher(context);
        }
        return sInstance;
    }

    private SAContactB1ProviderStatusWatcher(Context context) {
        super(null);
        mContext = context;
    }

    public void addListener(ProviderStatusListener listener) {
        mListeners.add(listener);
    }

    public void removeListener(ProviderStatusListener listener) {
        mListeners.remove(listener);
    }

    private void notifyListeners() {
        if (DEBUG) Log.d(TAG, "notifyListeners: " + mListeners.size());
        // Listeners hear nothing while stopped, so a load that ends after the last stop is silent.
        if (isStarted()) {
            for (ProviderStatusListener listener : mListeners) {
                listener.onProviderStatusChange();
            }
        }
    }

    private boolean isStarted() {
        return mStartRequestedCount > 0;
    }

    public void start() {
        mStartRequestedCount++;
        // Only the step from 0 to 1 registers and loads; for example start, start, stop leaves the
        // count at 1 and the observer still registered.
        if (mStartRequestedCount == 1) {

            // Register observer
            mContext.getContentResolver().registerContentObserver(
                    ProviderStatus.CONTENT_URI, false, this);

            startLoading();

            if (DEBUG) Log.d(TAG, "Start observing");
        }
    }

    public void stop() {
        // A surplus stop is logged and ignored, so the count never goes below zero.
        if (!isStarted()) {
            Log.e(TAG, "Already stopped");
            return;
        }

        mStartRequestedCount--;
        if (mStartRequestedCount == 0) {
            // The loader task might still be running, but we don't care
            mHandler.removeCallbacks(mStartLoadingRunnable);

            mContext.getContentResolver().unregisterContentObserver(this);

            if (DEBUG) Log.d(TAG, "Stop observing");
        }
    }

    public Status getProviderStatus() {
        waitForLoaded();
        if (mProviderStatus == null) {
            if (DEBUG) Log.d(TAG, "mProviderStatus == null");
            // Fallback when no row arrived in time: status 1 with null data.
            return new Status(1, null);
        }
        return mProviderStatus;
    }

    private void waitForLoaded() {
        // Blocks only while nothing is cached; later calls return the cached value at once, even
        // if it is stale.
        if (mProviderStatus == null) {

            if (mLoaderTask == null) {
                startLoading();
            }

            synchronized (mSignal) {
                try {
                    // Returns after LoaderTask's notifyAll, after the 1000 ms timeout, or on an
                    // interrupt, which is swallowed; getProviderStatus then checks mProviderStatus
                    // again.
                    mSignal.wait(LOAD_WAIT_TIMEOUT_MS);
                } catch (InterruptedException ignored) {
                }
            }
        }
    }

    private void startLoading() {
        // A reload asked for while a load is running is dropped, not queued.
        if (mLoaderTask == null) {
            if (DEBUG) Log.d(TAG, "Start loading");
            mLoaderTask = new LoaderTask();
            mLoaderTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    private class LoaderTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... args) {
            try {
                Cursor cursor = mContext.getContentResolver().query(
                        ProviderStatus.CONTENT_URI, PROJECTION, null, null, null);
                if (cursor != null) {
                    try {
                        // Only the first row is used; an empty or null cursor returns false and
                        // leaves the earlier status in place.
                        if (cursor.moveToFirst()) {
                            mProviderStatus = new SAContactB1ProviderStatusWatcher.Status(cursor.getInt(0), cursor.getString(1));
                            return true;
                        }
                    } finally {
                        cursor.close();
                    }
                }
                return false;
            } finally {
                // In finally so waiters wake even when no row was read or the query throws.
                synchronized (mSignal) {
                    mSignal.notifyAll();
                }
            }
        }

        @Override
        protected void onCancelled(Boolean result) {
            cleanUp();
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            cleanUp();

            // A false result means no row was read, so listeners are not told.
            if (success != null && success) {
                notifyListeners();
            }

            if (mProviderStatus != null) {
                Log.i(TAG, "Provider status changed to " + mProviderStatus.status);
            }
        }

        private void cleanUp() {
            mLoaderTask = null;
        }
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        // Only the exact status URI counts; removing and then posting folds a burst of changes
        // into one queued reload.
        if (ProviderStatus.CONTENT_URI.equals(uri)) {
            Log.i(TAG, "Provider status changed.");

            mHandler.removeCallbacks(mStartLoadingRunnable);
            mHandler.post(mStartLoadingRunnable);
        }
    }

    /**
     * One shared Runnable so onChange, refreshProviderStatus and stop can all cancel the queued
     * reload with removeCallbacks.
     */
    private final Runnable mStartLoadingRunnable = new Runnable() {
        @Override public void run() {
            startLoading();
        }
    };

    /**
     * Asks the contacts provider to retry its upgrade.
     */
    public static void retryUpgrade(final Context context) {
        Log.i(TAG, "retryUpgrade");

        // The update runs on a pool thread and its result is ignored; the cached status changes
        // only if a later onChange triggers a reload.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                ContentValues values = new ContentValues();
                values.put(ProviderStatus.STATUS, 1);
                context.getContentResolver().update(ProviderStatus.CONTENT_URI, values, null, null);
                return null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Reloads the provider status explicitly.
     */
    public void refreshProviderStatus() {
        Log.i(TAG, "Provider status being refreshed. Previous status = "
                + (mProviderStatus != null ? mProviderStatus.status : null));
        // Works even when stopped, but then the result is cached without listeners being told,
        // since notifyListeners checks isStarted.
        mHandler.removeCallbacks(mStartLoadingRunnable);
        mHandler.post(mStartLoadingRunnable);
    }
}
