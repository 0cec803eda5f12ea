/*
 * Runs an update check for the watch manager package on a background UpdateDownloadThread and
 * relays its outcome to a Handler supplied by the caller. startUpdateCheckThread builds a
 * one-entry package list, creates or resets the response handler, stores IsUpdateAvailable as
 * false and starts the thread for the first entry. The thread reports back through
 * CheckResponseHandler with message codes. Code 3 marks an update as available and forwards code
 * 4. Code 8 forwards code 2, clears IsUpdateInProgress, empties the list, interrupts the thread
 * and drops the handler, so the next start builds everything afresh.
 */
package com.samsung.android.app.watchmanager.update;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.samsung.android.app.watchmanager.util.HostManagerUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * This class deals with exposing update operation.
 */
public class UpdateChecker {

    //Debugging
    private static final String TAG = UpdateChecker.class.getSimpleName();

    /**
     * This list of String objects contains the list of package names which needs to be updated.
     */
    private List <String> mUpdateList;

    /**
     * Thread responsible for checking single update.
     */
    private UpdateDownloadThread mUpdateDownloadThread;

    /**
     * Writer used for saving update settings.
     */
    private UpdateWriter mWriter;

    /**
     * Context object used for getting certain methods working.
     */
    private Context mContext;

    /**
     * Static handler object used for receiving response from UpdateDownloadThread.
     */
    private CheckResponseHandler mCheckResponseHandler;

    /**
     * Handler instance to send back update complete message to SetupWizardWelcomeActivity for
     * updating UI.
     */
    private Handler mHandler;

    /**
     * Constructor used for initializing members.
     * @param context is application context / Service context.
     * @param handler is the class instance - SetupWizardWelcomeActivity.
     */
    public UpdateChecker(Context context, Handler handler) {
        this.mContext = context;
        this.mHandler = handler;
        // Every later save call checks mWriter for null before using it, so the checker keeps
        // working without persisting settings.
        this.mWriter = new UpdateWriter(context).get();
    }

    /**
     * The handler is always non-null by the time the result is computed, so this returns true
     * exactly when a thread was started.
     */
    public boolean startUpdateCheckThread() {
        Log.d(TAG, "startUpdateCheckThread()");
        boolean isThreadStarted = false;

        // Checking only runs when HostManagerUtils accepts the device; otherwise nothing starts
        // and false is returned.
        if (HostManagerUtils.isSamsungDevice()) {
            makeUpdateList();

            if (mUpdateList != null) {

                if (mCheckResponseHandler == null) {
                    mCheckResponseHandler = new CheckResponseHandler(this);
                } else {
                    // Reusing an existing handler first discards any messages still queued from an
                    // earlier run, so they cannot act on the new one.
                    mCheckResponseHandler.removeCallbacksAndMessages(null);
                }

                if (mWriter != null) {
                    // Availability is reset to false before the check; only a code 3 message from
                    // the thread sets it back to true.
                    mWriter.saveUHMUpdateSetting("IsUpdateAvailable", String.valueOf(false), null);
                } else {
                    Log.d(TAG, "mWriter instance is null.");
                }
                // Only the first package in the list is handed to the thread, together with the
                // handler it reports to.
                mUpdateDownloadThread = new UpdateDownloadThread(mContext, 1, mUpdateList.get(0), mCheckResponseHandler);
                mUpdateDownloadThread.start();
                isThreadStarted = (mCheckResponseHandler != null);
            } else {
                Log.d(TAG, "No package added for update checking.");
            }
        } else {
            Log.d(TAG, "UHM update check/download was skipped for non-Samsung devices.");
        }

        return isThreadStarted;
    }

    /**
     * Method used for making update package list.
     */
    private void makeUpdateList() {
        Log.d(TAG, "makeUpdateList()");

        // The list is reused rather than replaced, so repeated calls never pile up entries;
        // afterwards it always holds exactly one package.
        if (mUpdateList == null) {
            mUpdateList = new ArrayList <String>();
        } else {
            mUpdateList.clear();
        }

        mUpdateList.add("com.samsung.android.app.watchmanager");
    }

    /**
     * Method used for invalidating update package list.
     */
    private void emptyUpdateList() {
        Log.d(TAG, "emptyUpdateList()");

        // Nulling the list after clearing it means the next start must rebuild it through
        // makeUpdateList.
        if (mUpdateList != null) {
            mUpdateList.clear();
            mUpdateList = null;
        }
    }

    /**
     * Method for dropping handler reference.
     */
    private void nullAndVoidHandler() {
        Log.d(TAG, "nullAndVoidHandler()");

        // Removing pending callbacks before dropping the reference keeps queued thread replies
        // from being handled after completion.
        if (mCheckResponseHandler != null) {
            mCheckResponseHandler.removeCallbacksAndMessages(null);
            mCheckResponseHandler = null;
        } else {
            Log.d(TAG, "Requested operation can't be carried out on null handler.");
        }
    }

    /**
     * Static class extending Handler to avoid memory leaks.
     */
    private static class CheckResponseHandler extends Handler {

        private final String TAG = CheckResponseHandler.class.getSimpleName();

        /**
         * Held weakly so that queued messages do not keep the UpdateChecker alive; once it has
         * been collected, handleMessage only logs.
         */
        private WeakReference <UpdateChecker> mChecker;

        private CheckResponseHandler(UpdateChecker checker) {
            this.mChecker = new WeakReference <UpdateChecker>(checker);
        }

        @Override
        public void handleMessage(Message msg) {
            Log.d(TAG, "handleMessage(), msg.what = " + msg.what);
            UpdateChecker checker = mChecker.get();

            if (checker != null) {

                // 0: thread started, 3: download requested, 8: check completed
                if (msg.what == 0) {
                    Log.d(TAG, "Update check thread has been started, wait...");
                } else if (msg.what == 3) {
                    Log.d(TAG, "Update download is requested.");
                    if (checker.mHandler != null) {
                        Log.d(TAG, "Sending message to SetupWizardWelcomeActivity : REQUEST_TYPE_START_DOWNLOAD");
                        // Code 4 tells the caller's handler to start a download.
                        checker.mHandler.sendEmptyMessage(4);
                    }
                    if (checker.mWriter != null) {
                        checker.mWriter.saveUHMUpdateSetting("IsUpdateAvailable", String.valueOf(true), null);
                    } else {
                        Log.d(TAG, "mWriter instance is null.");
                    }
                } else if (msg.what == 8) {
                    Log.d(TAG, "Update check thread completed it's task.");
                    if (checker.mHandler != null) {
                        Log.d(TAG, "Sending message to SetupWizardWelcomeActivity : REQUEST_TYPE_UPDATE_CHECK_COMPLETE");
                        // Code 2 tells the caller's handler that the check has finished.
                        checker.mHandler.sendEmptyMessage(2);
                    }

                    if (checker.mWriter != null) {
                        boolean isOperationSuccess = checker.mWriter.saveUHMUpdateSetting("IsUpdateInProgress", String.valueOf(false), null);

                        if (!isOperationSuccess) {
                            Log.d(TAG, "Unable to current update progress.");
                        }
                    }

                    checker.emptyUpdateList();

                    if (checker.mUpdateDownloadThread != null) {

                        // The thread is interrupted and its reference released only while it is
                        // still alive and not already interrupted; in any other case the reference
                        // is kept.
                        if (checker.mUpdateDownloadThread.isAlive()) {

                            if (!checker.mUpdateDownloadThread.isInterrupted()) {
                                checker.mUpdateDownloadThread.interrupt();
                                checker.mUpdateDownloadThread = null;
                            }
                        }
                    }

                    // Dropping the handler last means the next startUpdateCheckThread call
                    // constructs a new one.
                    checker.nullAndVoidHandler();
                } else {
                    Log.d(TAG, "Invalid request / response from update check thread.");
                }
            } else {
                Log.d(TAG, "UpdateChecker instance is null.");
            }
        }
    }
}
