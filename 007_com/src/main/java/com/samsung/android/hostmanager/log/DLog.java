/*
 * Each level method writes the message to android.util.Log, using the caller's class name as the
 * tag. While FILE_WRITE is on, it also queues a copy in MLogger's shared in-memory buffers, formed
 * from the version, class name and message joined together. DLog shares those buffers and flags
 * with Log, so lines from both end up in the same file. sysLogging adds a timer task that every 10
 * seconds swaps MLogger's active buffer and flushes the filled one on a fresh thread, unless a
 * flush is already marked as running.
 */
package com.samsung.android.hostmanager.log;

import com.samsung.android.hostmanager.Utilities;

import java.util.Timer;
import java.util.TimerTask;

public final class DLog {
    private static final String MAIN_TAG = "HostManager";
    private static final String CATCH_TAG = "* catched :: * ";

    private static boolean DEV_MODE = true;
    /**
     * Read from Utilities.DEBUGGABLE() when the class loads. MLogger allocates its buffers based
     * on Log.FILE_WRITE, not on this field.
     */
    public static boolean FILE_WRITE = Utilities.DEBUGGABLE();

    private static String mVersion = "Unknown";
    /**
     * Prefixes a v and is joined to the class name with no separator, so setVersion("abc") with
     * class Foo gives file lines starting vabcFoo.
     */
    public static void setVersion(String version) {
        mVersion = "v" + version;
    }

    public static final void v_service(String className, String msg) {
        if (DEV_MODE) {
            android.util.Log.v(className, msg);
            if (FILE_WRITE)
                MLogger.info(MAIN_TAG, mVersion + className + "." + msg);
        }
    }

    public static final void d_service(String className, String msg) {
        if (DEV_MODE) {
            android.util.Log.d(className, msg);
            if (FILE_WRITE)
                MLogger.info(MAIN_TAG, mVersion + className + "." + msg);
        }
    }

    public static final void i_service(String className, String msg) {
        if (DEV_MODE) {
            android.util.Log.i(className, msg);
            if (FILE_WRITE)
                MLogger.info(MAIN_TAG, mVersion + className + "." + msg);
        }
    }

    public static final void w_service(String className, String msg) {
        if (DEV_MODE) {
            android.util.Log.w(className, msg);
            if (FILE_WRITE)
                MLogger.info(MAIN_TAG, mVersion + className + "." + msg);
        }
    }

    /**
     * These overloads log under MAIN_TAG with the exception message appended, while the file copy
     * keeps only the class and message. ex must be non-null.
     */
    public static final void w_service(String className, String msg, Exception ex) {
        if (DEV_MODE) {
            android.util.Log.w(MAIN_TAG, mVersion + CATCH_TAG + className + "." + msg + ":" + ex.getMessage());
            if (FILE_WRITE)
                MLogger.info(MAIN_TAG, mVersion + className + "." + msg);
        }
    }

    public static final void w_service(String className, String msg, Error e) {
        if (DEV_MODE) {
            android.util.Log.w(MAIN_TAG, mVersion + CATCH_TAG + className + "." + msg + ":" + e.getMessage());
            if (FILE_WRITE)
                MLogger.info(MAIN_TAG, mVersion + className + "." + msg);
        }
    }

    private static Timer timer = new Timer();
    /**
     * Every call schedules another task on the one shared Timer, first run after 10 s and then
     * every 10 s.
     */
    public static final void sysLogging() {

        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {

                // mTimer false means no flush is running. Flipping mSwitchBuffer sends new lines
                // to the other array, and the thread then flushes the array that was just being
                // filled.
                if (!MLogger.mTimer) {
                    MLogger.mbSize = 0;
                    MLogger.mSwitchBuffer = !MLogger.mSwitchBuffer ? true : false;

                    Thread th = new Thread() {
                        @Override
                        public void run() {
                            MLogger.mTimer = true;
                            // mSwitchBuffer is read when the thread runs, not when it was created.
                            MLogger.startFileWrite(MLogger.mSwitchBuffer);
                        }
                    };
                    th.start();
                }
            }

        }, 10000, 10000);
    }
}
