/*
 * A process-wide singleton that watches the contacts provider status row and caches it as a Status
 * holding an integer code and a data string. start and stop are reference-counted: the first start
 * registers the content observer and begins a background load, and the last stop unregisters it
 * and drops any queued reload. Each change notification or refresh posts a reload through the
 * handler. A LoaderTask then queries the row on a thread-pool thread, stores mProviderStatus and
 * wakes waiters on mSignal; on success it notifies listeners if the watcher is still started.
 * getProviderStatus blocks up to one second for the first load and otherwise falls back to status
 * 1.
 */
package com.samsung.accessory.sacontactprovider.utils;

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
 * A utility class that provides access to information about {@link ProviderStatus}.
 * The status is loaded asynchronously and reloaded whenever the provider status changes.
 * 
 * This class notifies its clients whenever the provider status changes.
 */
public class ProviderStatusWatcher extends ContentObserver {
    private static final String TAG = "ProviderStatusWatcher";
    private static final boolean DEBUG = true;
    
    /**
     * Column order matters: LoaderTask reads the status with getInt(0) and the data with
     * getString(1).
     */
    private static final String[] PROJECTION = {
        ProviderStatus.STATUS,
        "data1",
    };

    /** The maximum time to wait for the provider status load since {@link #getProviderStatus()} is called. */
    private static final int LOAD_WAIT_TIMEOUT_MS = 1000;

    /**
     * Created lazily by the synchronized getInstance, so concurrent first calls still produce one
     * instance.
     */
    private static ProviderStatusWatcher sInstance;

    /**
     * An interface for listeners who will be notified whenever the current provider status is changed.
     */
    public interface ProviderStatusListener {
        public void onProviderStatusChange();
    }
    
    /**
     * A simple class that encapsulates provider status data.
     */
    public static class Status {
        public final int status;
        public final String data;
        
        public Status(int status, String data) {
            this.status = status;
            this.data = data;
        }
    }

    private final Context mContext;
    /**
     * Bound to the Looper of the thread that first builds the singleton; mStartLoadingRunnable
     * runs on that thread.
     */
    private final Handler mHandler = new Handler();
    /**
     * LoaderTask calls notifyAll on this lock whenever a load ends, whether or not it succeeded,
     * so waitForLoaded can stop waiting.
     */
    private final Object mSignal = new Object();
    /**
     * Notified from onPostExecute, which AsyncTask runs on the main thread.
     */
    private final ArrayList<ProviderStatusListener> mListeners = new ArrayList<ProviderStatusListener>();

    /** Number of outstanding {@link #start()} requests. */
    private int mStartRequestedCount;
    /**
     * Non-null while a load is in flight, so startLoading never starts a second task; cleanUp
     * clears it when the task finishes or is cancelled.
     */
    private LoaderTask mLoaderTask;
    /**
     * Null until the first successful load. A later failed load leaves the previous value in
     * place.
     */
    private Status mProviderStatus;
    
    /**
     * A single shared runnable lets removeCallbacks drop a queued reload before a new one is
     * posted, so a burst of changes collapses into one post.
     */
    private final Runnable mStartLoadingRunnable = new Runnable() {
        @Override
        public void run() {
            startLoading();
        }
    };

    public static synchronized ProviderStatusWatcher getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ProviderStatusWatcher(context);
        }
        return sInstance;
    }
    
    private ProviderStatusWatcher(Context context) {
        // A null handler makes ContentObserver deliver onChange on a binder thread, which is why
        // onChange forwards the work to mHandler.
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
        // Listeners are skipped once every start has been matched by a stop, even if a load
        // finishes afterward.
        if (!isStarted()) return;
        
        for (final ProviderStatusListener listener : mListeners) {
            listener.onProviderStatusChange();
        }
    }

    private boolean isStarted() {
        return mStartRequestedCount > 0;
    }
    
    public void start() {
        mStartRequestedCount++;
        // Only the change from 0 to 1 registers the observer. For example, start, start, stop
        // leaves the count at 1 and observation running.
        if (mStartRequestedCount == 1) {
            // Passing false limits notifications to this exact URI and excludes its descendants.
            mContext.getContentResolver().registerContentObserver(ProviderStatus.CONTENT_URI, false, ProviderStatusWatcher.this);
            startLoading();
            if (DEBUG) Log.d(TAG, "Start observing");
        }
    }

    public void stop() {
        // An unmatched stop is logged and ignored, so the count never goes negative.
        if (!isStarted()) {
            Log.e(TAG, "Already stopped");
            return;
        }
        mStartRequestedCount--;
        if (mStartRequestedCount == 0) {
            // Removing the runnable cancels a queued reload; a load that is already running still
            // completes.
            mHandler.removeCallbacks(mStartLoadingRunnable);
            mContext.getContentResolver().unregisterContentObserver(this);
            if (DEBUG) Log.d(TAG, "Stop observing");
        }
    }

    /**
     * Retrieves the current provider status, waiting briefly for it to load.
     * If no status is available, a status of 1 without data is returned.
     */
    public Status getProviderStatus() {
        waitForLoaded();
        // If the load failed or exceeded LOAD_WAIT_TIMEOUT_MS, the caller gets a fresh Status(1,
        // null) instead of null.
        if (mProviderStatus == null) {
            if (DEBUG) Log.d(TAG, "mProviderStatus == null");
            return new Status(1, null);
        }
        return mProviderStatus;
    }
    
    private void waitForLoaded() {
        // Waits only while nothing is cached; once a status exists, this returns at once.
        if (mProviderStatus == null) {
            if (mLoaderTask == null) {
                startLoading();
            }
            synchronized (mSignal) {
                try {
                    // Waits at most 1000 ms. A timeout or interrupt simply returns, and
                    // getProviderStatus then checks for null.
                    mSignal.wait(LOAD_WAIT_TIMEOUT_MS);
                } catch (InterruptedException e) {
                }
            }
        }
    }
    
    private void startLoading() {
        if (mLoaderTask == null) {
            if (DEBUG) Log.d(TAG, "Start loading");
            mLoaderTask = new LoaderTask();
            mLoaderTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }
    
    @Override
    public void onChange(boolean selfChange, Uri uri) {
        // Other URIs are ignored; only the provider status URI schedules a reload.
        if (ProviderStatus.CONTENT_URI.equals(uri)) {
            Log.i(TAG, "Provider status changed.");
            // Dropping any queued runnable first means several quick changes lead to one
            // startLoading call.
            mHandler.removeCallbacks(mStartLoadingRunnable);
            mHandler.post(mStartLoadingRunnable);
        }
    }

    private class LoaderTask extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Void ... params) {
            try {
                final Cursor cursor = mContext.getContentResolver().query(ProviderStatus.CONTENT_URI, PROJECTION, null, null, null);
                // A null cursor or empty result returns false. The outer finally still wakes
                // waiters, and onPostExecute then skips the listeners.
                if (cursor == null) return false;
                try {
                    if (!cursor.moveToFirst()) return false;
                    mProviderStatus = new ProviderStatusWatcher.Status(cursor.getInt(0), cursor.getString(1));
                }
                finally {
                    cursor.close();
                }
    
                return true;
            } finally {
                // Runs on every exit path, including exceptions, so waiting callers are released
                // as soon as the query ends, not only when it succeeds.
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
        protected void onPostExecute(final Boolean loaded) {
            // Clearing mLoaderTask lets the next startLoading create a new task; an AsyncTask can
            // execute only once.
            cleanUp();

            // loaded is false for a null or empty cursor, so listeners hear only of successful
            // loads.
            if (loaded != null && loaded) {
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

    /**
     * Start upgrading the database and contacts by setting the provider status to 1.
     */
    public static void retryUpgrade(final Context context) {
        // Static and independent of the singleton's start count. It writes status 1 to the
        // provider status row on a thread-pool thread.
        Log.i(TAG, "retryUpgrade");
        final AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                final ContentValues values = new ContentValues();
                values.put(ProviderStatus.STATUS, 1);
                context.getContentResolver().update(ProviderStatus.CONTENT_URI, values, null, null);
                return null;
            }
        };
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Reloads the provider status. 
     */
    public void refreshProviderStatus() {
        Log.i(TAG, "Provider status being refreshed. Previous status = " + ((mProviderStatus != null) ? mProviderStatus.status : null));
        // Uses the same debounce as onChange: a queued reload is replaced, and startLoading still
        // skips if a load is already running.
        mHandler.removeCallbacks(mStartLoadingRunnable);
        mHandler.post(mStartLoadingRunnable);
    }
}
