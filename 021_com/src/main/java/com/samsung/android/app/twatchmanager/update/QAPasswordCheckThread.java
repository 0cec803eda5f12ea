/*
 * Each started thread runs one blocking password check with the guid and password it was built
 * with. It logs the answer and passes it to the callback when the check returns.
 */
package com.samsung.android.app.twatchmanager.update;

import com.samsung.android.app.twatchmanager.log.AppLogger;

import standin.store.QaStorePasswordStandIn;

/**
 * Checks the QA store password typed on the device list's test-mode dialog with the store's QA
 * server, off the UI thread, and reports whether it was confirmed. The callback runs on this
 * thread; callers move the result to the UI thread themselves.
 */
public class QAPasswordCheckThread extends Thread {
    private static final String TAG = "QAPasswordCheckThread";

    public interface IResultCallback {
        void onResult(boolean isConfirmed);
    }

    private final String password;
    private final String guid;
    private final IResultCallback resultCallback;

    public QAPasswordCheckThread(String password, String guid, IResultCallback resultCallback) {
        this.password = password;
        this.guid = guid;
        this.resultCallback = resultCallback;
    }

    @Override
    public void run() {
        // This call blocks the running thread until the check answers. run must be reached through
        // start, not called directly, or the wait happens on the caller's thread.
        boolean isConfirmed = QaStorePasswordStandIn.verify(guid, password);
        AppLogger.i(TAG, "run", "isConfirmed : " + isConfirmed);
        resultCallback.onResult(isConfirmed);
    }
}
