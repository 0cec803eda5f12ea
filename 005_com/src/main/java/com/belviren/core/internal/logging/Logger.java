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

    public void debug(String message) {
        Log.d(tag, message);
    }
}
