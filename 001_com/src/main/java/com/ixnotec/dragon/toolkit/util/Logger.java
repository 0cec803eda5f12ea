package com.ixnotec.dragon.toolkit.util;

import android.util.Log;

import com.ixnotec.dragon.toolkit.util.internal.ClassNameUtils;

/**
 * This class centers the logging of all messages of the toolkit.
 *
 * All messages are directed to logcat under the "NMT" tag.
 */
public final class Logger {

    /**
     * Holder class, so nameVisible is computed once, on first use.
     */
    private static final class NameCheck {
        /**
         * True unless NameCheck's simple name is "Obf".
         */
        private static final boolean nameVisible = !"Obf".equals(NameCheck.class.getSimpleName());
    }

    private static String formatMessage(Object context, String message) {
        // A null context logs the message unchanged.
        if (context != null) {
            String contextName = null;

            // When nameVisible is true, contextName stays null and messages are logged without a
            // prefix.
            if (NameCheck.nameVisible)
                ;
            else if (context instanceof String) {
                contextName = (String) context;
            } else if (context instanceof Class<?>) {
                // A Class context names itself, and any other object is named by its runtime
                // class.
                contextName = ClassNameUtils.getLogName((Class<?>) context);
            } else {
                contextName = ClassNameUtils.getLogName(context.getClass());
            }

            // An empty name adds no ": " prefix.
            if (contextName != null && contextName.length() != 0) {
                message = contextName + ": " + message;
            }
        }
        return message;
    }

    /**
     * Logs a message at the debug level.
     */
    public static void debug(Object context, String message) {
        message = formatMessage(context, message);
        Log.d("NMT", message);
    }

    /**
     * Logs a message at the error level.
     */
    public static void error(Object context, String message) {
        message = formatMessage(context, message);
        Log.e("NMT", message);
    }

    /**
     * Logs an error message along with the throwable.
     */
    public static void error(Object context, String message, Throwable throwable) {
        message = formatMessage(context, message);
        Log.e("NMT", message, throwable);
    }

    /**
     * Logs a message at the info level.
     */
    public static void info(Object context, String message) {
        message = formatMessage(context, message);
        Log.i("NMT", message);
    }

    /**
     * Logs a message at the verbose level.
     */
    public static void verbose(Object context, String message) {
        message = formatMessage(context, message);
        Log.v("NMT", message);
    }

    /**
     * Logs a message at the warn level.
     */
    public static void warn(Object context, String message) {
        message = formatMessage(context, message);
        Log.w("NMT", message);
    }
}
