package com.samsung.android.app.twatchmanager.update;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.samsung.android.app.twatchmanager.log.Log;

import java.util.HashMap;

/**
 * Base for update worker threads that report progress to a Handler, using StatusType.toInt() as
 * the message "what".
 */
public class BaseUpdateThread extends Thread {
    public static final String TAG = "tUHM:[Update]" + BaseUpdateThread.class.getSimpleName();

    public enum StatusType {
        UNKNOWN(-1),
        /**
         * update thread is running state, default state
         */
        UPDATE_THREAD_RUNNING(0),
        /**
         * update check state
         */
        UPDATE_CHECK(1),
        /**
         * update(s) are available.
         */
        UPDATE_AVAILABLE(2),
        /**
         * downloading is required.
         */
        UPDATE_DOWNLOAD(3),
        /**
         * download ready state
         */
        UPDATE_DOWNLOAD_READY(4),
        /**
         * downloading state
         */
        UPDATE_DOWNLOADING(5),
        /**
         * halt download state
         */
        UPDATE_DOWNLOAD_HALT(6),
        /**
         * downloading finishing state
         */
        UPDATE_DOWNLOADED(7),
        /**
         * all updates will be finished, complete state
         */
        UPDATE_THREAD_COMPLETE(8),
        /**
         * restart thread, thread is being restarted
         */
        UPDATE_THREAD_RESTART(9),
        /**
         * downloading has been failed.
         */
        DOWNLOAD_FAILED(10),
        /**
         * package installing has been failed.
         */
        INSTALL_FAILED(11),
        /**
         * package installing has been success.
         */
        INSTALL_SUCCESS(12),
        /**
         * downloading for one package has been success.
         */
        UPDATE_SINGLE_PACKAGE_DOWNLOADED(13);

        private final int value;

        StatusType(int value) {
            this.value = value;
        }

        public int toInt() {
            return value;
        }

        /**
         * Maps a message "what" back to its StatusType. Any value without a case, including -1,
         * yields UNKNOWN, so the cases must be kept in step with the constructor values.
         */
        public static StatusType fromInt(int value) {
            switch (value) {
                case 0:
                    return UPDATE_THREAD_RUNNING;
                case 1:
                    return UPDATE_CHECK;
                case 2:
                    return UPDATE_AVAILABLE;
                case 3:
                    return UPDATE_DOWNLOAD;
                case 4:
                    return UPDATE_DOWNLOAD_READY;
                case 5:
                    return UPDATE_DOWNLOADING;
                case 6:
                    return UPDATE_DOWNLOAD_HALT;
                case 7:
                    return UPDATE_DOWNLOADED;
                case 8:
                    return UPDATE_THREAD_COMPLETE;
                case 9:
                    return UPDATE_THREAD_RESTART;
                case 10:
                    return DOWNLOAD_FAILED;
                case 11:
                    return INSTALL_FAILED;
                case 12:
                    return INSTALL_SUCCESS;
                case 13:
                    return UPDATE_SINGLE_PACKAGE_DOWNLOADED;
                default:
                    return UNKNOWN;
            }
        }
    }

    protected Handler mHandler;

    protected Context mContext;

    protected StubAPIHelper mHelper;

    protected HashMap<String, String> mPkgNameMap;

    public BaseUpdateThread(Context context,
            Handler handler, HashMap<String, String> pkgNameAndVersionPair) {
        this.mContext = context;
        this.mHandler = handler;
        this.mPkgNameMap = pkgNameAndVersionPair;
        this.mHelper = new StubAPIHelper(mContext);
    }

    /**
     * sendMessageInternal method is an internal method
     *
     * @param message
     *            Message object to be sent to handler.
     * @return true if message send successfully, otherwise false.
     */
    private boolean sendMessageInternal(final Message message) {
        boolean sending = false;
        // An interrupted thread posts nothing and reports false.
        if (!super.isInterrupted()) {
            // prevent sending a message while the handler is being released
            synchronized (BaseUpdateThread.class) {
                if (mHandler != null) {
                    // The message goes to the handler it was obtained from, which was fixed when
                    // obtainMessage was called; mHandler is only re-checked here.
                    message.sendToTarget();
                    sending = true;
                }
            }
        }
        return sending;
    }

    /**
     * initialCheck is defined for initial check for conditions to run
     * subsequent logic to set needs for all contexts and data.
     *
     * @return true if conditions are satisfied, otherwise false.
     */
    public boolean initialCheck() {
        // UPDATE_THREAD_RUNNING is sent before any condition is checked, so the handler sees it
        // even when this returns false. A null or empty package map also fails the check.
        Log.d(TAG, "run()-->Start update thread...");

        sendMessage(StatusType.UPDATE_THREAD_RUNNING, null);
        boolean isContextReady = mContext != null;
        boolean isHandlerReady = mHandler != null;

        return isContextReady && isHandlerReady
                && mPkgNameMap != null && mPkgNameMap.size() > 0;
    }

    /**
     * sendMessage method is a wrapper function to send message to handler.
     *
     * @param statusType
     *            status type of current process.
     * @param data_1
     *            1st data value.
     * @param data_2
     *            2nd data value.
     */
    protected void sendMessage(final StatusType statusType, final int data_1, final int data_2) {
        if (mHandler != null) {
            // The values travel as arg1 and arg2 of the message.
            final boolean result = sendMessageInternal(mHandler.obtainMessage(statusType.toInt(), data_1, data_2));
            if (statusType != StatusType.UPDATE_DOWNLOADING) { // avoid showing excessive log
                Log.d(TAG, "sendMessage(" + statusType.toString() + ", " + data_1 + ", " + data_2 + ") ... sendResult : " + result);
            }
        } else {
            Log.d(TAG, "mHandler is null...");
        }
    }

    /**
     * sendMessage method is a wrapper function to send message to handler.
     *
     * @param statusType
     *            status type of current process.
     * @param object
     *            object data.
     */
    protected void sendMessage(final StatusType statusType, final Object object) {
        if (mHandler != null) {
            // The object may be null; the message then carries only the status.
            boolean result = sendMessageInternal(mHandler.obtainMessage(statusType.toInt(), object));
            Log.d(TAG, "sendMessage(" + statusType.toString() + ", " + object + ") ... sendResult : " + result);
        } else {
            Log.d(TAG, "mHandler is null...");
        }
    }
}
