/*
 * Mirrors DLog with short level names plus an error level. Each call writes to android.util.Log
 * under the caller's class name and, while FILE_WRITE is on, queues the version, class and message
 * in MLogger. MLogger's static setup checks this class's FILE_WRITE and calls this class's
 * sysLogging, so loading MLogger with file writing enabled starts the 10-second flush timer. Both
 * routes into a flush, the timer here and the size check in MLogger.info, flip the shared
 * active-buffer flag before writing the filled buffer on a new thread.
 */
package com.samsung.android.hostmanager.log;

import com.samsung.android.hostmanager.Utilities;

import java.util.Timer;
import java.util.TimerTask;

public final class Log {
    private static final String MAIN_TAG = "HostManager";
    private static final String CATCH_TAG = "* catched :: * ";

    private static boolean DEV_MODE = true;
    public static boolean FILE_WRITE = Utilities.DEBUGGABLE();

    /**
     * Empty until setVersion runs, so file lines until then start directly with the class name.
     */
    private static String mVersion = "";

    public static void setVersion(String version) {
        mVersion = "v" + version;
    }

    public static final void e(String className, String msg) {
        if (DEV_MODE) {
            android.util.Log.e(className, msg);
            if (FILE_WRITE)
                MLogger.info(MAIN_TAG, mVersion + className + "." + msg);
        }
    }

    public static final void v(String className, String msg) {
        if (DEV_MODE) {
            android.util.Log.v(className, msg);
            if (FILE_WRITE)
                MLogger.info(MAIN_TAG, mVersion + className + "." + msg);
        }
    }

    public static final void d(String className, String msg) {
        if (DEV_MODE) {
            android.util.Log.d(className, msg);
            if (FILE_WRITE)
                MLogger.info(MAIN_TAG, mVersion + className + "." + msg);
        }
    }

    public static final void i(String className, String msg) {
        if (DEV_MODE) {
            android.util.Log.i(className, msg);
            if (FILE_WRITE)
                MLogger.info(MAIN_TAG, mVersion + className + "." + msg);
        }
    }

    public static final void w(String className, String msg) {
        if (DEV_MODE) {
            android.util.Log.w(className, msg);
            if (FILE_WRITE)
                MLogger.info(MAIN_TAG, mVersion + className + "." + msg);
        }
    }

    /**
     * Tags the Android log line with MAIN_TAG and the exception's message. The file copy drops the
     * exception text, and ex must be non-null.
     */
    public static final void w(String className, String msg, Exception ex) {
        if (DEV_MODE) {
            android.util.Log.w(MAIN_TAG, mVersion + CATCH_TAG + className + "." + msg + ":" + ex.getMessage());
            if (FILE_WRITE)
                MLogger.info(MAIN_TAG, mVersion + className + "." + msg);
        }
    }

    public static final void w(String className, String msg, Error e) {
        if (DEV_MODE) {
            android.util.Log.w(MAIN_TAG, mVersion + CATCH_TAG + className + "." + msg + ":" + e.getMessage());
            if (FILE_WRITE)
                MLogger.info(MAIN_TAG, mVersion + className + "." + msg);
        }
    }

    private static Timer timer = new Timer();
    /**
     * Each call adds one more fixed-rate task to the single static Timer, running 10 s after the
     * call and every 10 s after that.
     */
    public static final void sysLogging() {

        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {

                // Skipped while a flush is in progress. Otherwise mbSize restarts at zero and the
                // flip routes new lines away from the buffer about to be written.
                if (!MLogger.mTimer) {
                    MLogger.mbSize = 0;
                    MLogger.mSwitchBuffer = !MLogger.mSwitchBuffer ? true : false;

                    Thread th = new Thread() {
                        @Override
                        public void run() {
                            // Marks the flush as running before startFileWrite, which returns at
                            // once unless mTimer is true.
                            MLogger.mTimer = true;
                            MLogger.startFileWrite(MLogger.mSwitchBuffer);
                        }
                    };
                    th.start();
                }
            }

        }, 10000, 10000);
    }
}
