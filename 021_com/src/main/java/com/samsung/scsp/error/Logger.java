/*
 * Every tag gets the "[SCSP]" prefix, so Logger.get("FaultBarrier") writes under
 * "[SCSP]FaultBarrier".
 */
package com.samsung.scsp.error;

import android.util.Log;

import java.util.function.Supplier;

/**
 * Log lines of the cloud framework, one instance per tag. Debug text is handed as a supplier so it
 * is built only when debug logging is on.
 */
public class Logger {
    private static final String PREFIX = "[SCSP]";
    private final String tag;

    private Logger(String tag) {
        this.tag = PREFIX + tag;
    }

    public static Logger get(String tag) {
        return new Logger(tag);
    }

    public void i(String msg) {
        Log.i(tag, msg);
    }

    public void d(Supplier<String> msg) {
        // The check uses the bare prefix, so one log level setting for "[SCSP]" turns debug on or
        // off for every instance. The default level is INFO, so debug is off unless that setting
        // is raised.
        if (Log.isLoggable(PREFIX, Log.DEBUG)) {
            Log.d(tag, msg.get());
        }
    }

    public void e(String msg) {
        Log.e(tag, msg);
    }

    public void e(String msg, Throwable t) {
        Log.e(tag, msg, t);
    }
}
