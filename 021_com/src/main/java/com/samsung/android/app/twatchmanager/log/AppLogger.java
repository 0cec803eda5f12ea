package com.samsung.android.app.twatchmanager.log;

import android.util.Log;

/**
 * The app's log: one line a call to the platform log under the caller's tag, at the level the
 * method names (v, d, i, w, e). The three-argument forms put the calling method's name in
 * brackets before the message.
 */
public final class AppLogger {

    private AppLogger() {
    }

    private static String line(String method, Object msg) {
        return "[" + method + "] " + msg;
    }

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

    public static void e(String tag, String method, Throwable t) {
        Log.e(tag, line(method, t), t);
    }

    public static void e(String tag, String method, String msg, Throwable t) {
        Log.e(tag, line(method, msg), t);
    }

    // The same log under the other names the app's Kotlin classes call it by: (tag, msg),
    // (tag, method, msg) and (tag, method, msg, throwable) at the level the name gives, and the
    // formatter forms (prefix, value, tag[, method]) and (prefix, tag, method, flag).

    private static void at(int level, String tag, String method, Object msg, Throwable t) {
        String text = method == null ? String.valueOf(msg) : line(method, msg);
        if (t != null) {
            Log.println(level, tag, text + "\n" + Log.getStackTraceString(t));
        } else {
            Log.println(level, tag, text);
        }
    }

    public static void info(String prefix, Object value, String tag, String method) {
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
