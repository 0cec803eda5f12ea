/*
 * A thin wrapper over android.util.Log. Each instance keeps one tag and sends every message under
 * it at the matching priority.
 */
package com.belviren.core.internal.logging;

import android.util.Log;

/**
 * The voice core's log, one per class, tagged with the class's simple name.
 */
public class Logger {
    private final String tag;

    private Logger(String tag) {
        this.tag = tag;
    }

    public static Logger getLogger(Class<?> clazz) {
        return new Logger(clazz.getSimpleName());
    }

    /**
     * The tag is taken exactly as given; the class argument does not affect it.
     */
    public static Logger getLogger(Class<?> clazz, String tag) {
        return new Logger(tag);
    }

    public void debug(String message) {
        Log.d(tag, message);
    }

    public void info(String message) {
        Log.i(tag, message);
    }

    public void warn(String message) {
        Log.w(tag, message);
    }

    public void error(String message) {
        Log.e(tag, message);
    }
}
