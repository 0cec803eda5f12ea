/*
 * Formats the app's log lines and routes them to android.util.Log. The v, d, i, w and e overloads
 * call the matching Log method directly and use line to build the bracketed prefix. info, warn,
 * error, logFlag and errorIn all go through at, which picks the level by number and turns a
 * throwable into text appended to the message. The class holds no state.
 */
package com.samsung.android.app.twatchmanager.log;

import android.util.Log;

/**
 * The app's log: one platform log entry a call, under the caller's tag. v, d, i, w and e log
 * at the level they name; the forms that take the calling method's name put it in brackets before
 * the message, and the forms of e that take a throwable add its stack trace.
 */
public final class AppLogger {

    /**
     * No instances; every member is static.
     */
    private AppLogger() {
    }

    /**
     * Builds "[method] msg"; for example, method "load" and msg "done" give "[load] done", and a
     * null msg prints as "null" through string concatenation.
     */
    private static String line(String method, Object msg) {
        return "[" + method + "] " + msg;
    }

    /**
     * String.valueOf makes a null message log as the text null.
     */
    public static void v(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public static void v(String tag, String method, String msg) {
        Log.v(tag, line(method, msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void d(String tag, String method, String msg) {
        Log.d(tag, line(method, msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void i(String tag, String method, String msg) {
        Log.i(tag, line(method, msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void w(String tag, String method, String msg) {
        Log.w(tag, line(method, msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String method, String msg) {
        Log.e(tag, line(method, msg));
    }

    /**
     * The message is the throwable's toString, for example "[parse] java.io.IOException: bad", and
     * Log adds its stack trace after it.
     */
    public static void e(String tag, String method, Throwable t) {
        Log.e(tag, line(method, t), t);
    }

    public static void e(String tag, String method, String msg, Throwable t) {
        Log.e(tag, line(method, msg), t);
    }

    // info, warn and error log a prefix followed by a value at the level they name, with the
    // stack trace when the value is a throwable; logFlag logs a prefix followed by a flag at info
    // level; errorIn logs a message at error level, a throwable only by its text. Without a method
    // name the message stands alone.

    private static void at(int level, String tag, String method, Object msg, Throwable t) {
        // With a method the text gets the same bracket prefix as line; without one, a null msg
        // becomes "null".
        String text = method == null ? String.valueOf(msg) : line(method, msg);
        if (t != null) {
            // Log.println has no throwable parameter, so the stack trace is joined to the text
            // after a newline and goes out as one entry.
            Log.println(level, tag, text + "\n" + Log.getStackTraceString(t));
        } else {
            Log.println(level, tag, text);
        }
    }

    public static void info(String prefix, Object value, String tag, String method) {
        // The value is concatenated to the prefix, so "count=" and 3 give "count=3". A throwable
        // value is also passed on, so its stack trace follows the text.
        at(Log.INFO, tag, method, prefix + value, value instanceof Throwable ? (Throwable) value : null);
    }

    public static void info(String prefix, Object value, String tag) {
        at(Log.INFO, tag, null, prefix + value, value instanceof Throwable ? (Throwable) value : null);
    }

    public static void warn(String prefix, Object value, String tag, String method) {
        at(Log.WARN, tag, method, prefix + value, value instanceof Throwable ? (Throwable) value : null);
    }

    public static void error(String prefix, Object value, String tag, String method) {
        at(Log.ERROR, tag, method, prefix + value, value instanceof Throwable ? (Throwable) value : null);
    }

    /**
     * The flag is appended as true or false, so "enabled: " gives "enabled: true", and no stack
     * trace is ever added.
     */
    public static void logFlag(String prefix, String tag, String method, boolean flag) {
        at(Log.INFO, tag, method, prefix + flag, null);
    }

    public static void errorIn(String tag, String method, Object msg) {
        at(Log.ERROR, tag, method, msg, null);
    }

    public static void logFlag(String prefix, String tag, boolean flag) {
        at(Log.INFO, tag, null, prefix + flag, null);
    }
}
