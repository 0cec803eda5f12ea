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

    public static void info(String tag, String msg) {
        at(Log.INFO, tag, null, msg, null);
    }

    public static void info(String tag, String method, String msg) {
        at(Log.INFO, tag, method, msg, null);
    }

    public static void info(String tag, String method, String msg, Throwable t) {
        at(Log.INFO, tag, method, msg, t);
    }

    public static void notice(String tag, String msg) {
        at(Log.INFO, tag, null, msg, null);
    }

    public static void notice(String tag, String method, String msg) {
        at(Log.INFO, tag, method, msg, null);
    }

    public static void notice(String tag, String method, String msg, Throwable t) {
        at(Log.INFO, tag, method, msg, t);
    }

    public static void log(String tag, String msg) {
        at(Log.INFO, tag, null, msg, null);
    }

    public static void log(String tag, String method, String msg) {
        at(Log.INFO, tag, method, msg, null);
    }

    public static void log(String tag, String method, String msg, Throwable t) {
        at(Log.INFO, tag, method, msg, t);
    }

    public static void logInfo(String tag, String msg) {
        at(Log.INFO, tag, null, msg, null);
    }

    public static void logInfo(String tag, String method, String msg) {
        at(Log.INFO, tag, method, msg, null);
    }

    public static void logInfo(String tag, String method, String msg, Throwable t) {
        at(Log.INFO, tag, method, msg, t);
    }

    public static void logMessage(String tag, String msg) {
        at(Log.INFO, tag, null, msg, null);
    }

    public static void logMessage(String tag, String method, String msg) {
        at(Log.INFO, tag, method, msg, null);
    }

    public static void logMessage(String tag, String method, String msg, Throwable t) {
        at(Log.INFO, tag, method, msg, t);
    }

    public static void logMethod(String tag, String msg) {
        at(Log.INFO, tag, null, msg, null);
    }

    public static void logMethod(String tag, String method, String msg) {
        at(Log.INFO, tag, method, msg, null);
    }

    public static void logMethod(String tag, String method, String msg, Throwable t) {
        at(Log.INFO, tag, method, msg, t);
    }

    public static void logWithMethod(String tag, String msg) {
        at(Log.INFO, tag, null, msg, null);
    }

    public static void logWithMethod(String tag, String method, String msg) {
        at(Log.INFO, tag, method, msg, null);
    }

    public static void logWithMethod(String tag, String method, String msg, Throwable t) {
        at(Log.INFO, tag, method, msg, t);
    }

    public static void infoWithMethod(String tag, String msg) {
        at(Log.INFO, tag, null, msg, null);
    }

    public static void infoWithMethod(String tag, String method, String msg) {
        at(Log.INFO, tag, method, msg, null);
    }

    public static void infoWithMethod(String tag, String method, String msg, Throwable t) {
        at(Log.INFO, tag, method, msg, t);
    }

    public static void infoMethod(String tag, String msg) {
        at(Log.INFO, tag, null, msg, null);
    }

    public static void infoMethod(String tag, String method, String msg) {
        at(Log.INFO, tag, method, msg, null);
    }

    public static void infoMethod(String tag, String method, String msg, Throwable t) {
        at(Log.INFO, tag, method, msg, t);
    }

    public static void infoWithCaller(String tag, String msg) {
        at(Log.INFO, tag, null, msg, null);
    }

    public static void infoWithCaller(String tag, String method, String msg) {
        at(Log.INFO, tag, method, msg, null);
    }

    public static void infoWithCaller(String tag, String method, String msg, Throwable t) {
        at(Log.INFO, tag, method, msg, t);
    }

    public static void logI(String tag, String msg) {
        at(Log.INFO, tag, null, msg, null);
    }

    public static void logI(String tag, String method, String msg) {
        at(Log.INFO, tag, method, msg, null);
    }

    public static void logI(String tag, String method, String msg, Throwable t) {
        at(Log.INFO, tag, method, msg, t);
    }

    public static void logEvent(String tag, String msg) {
        at(Log.INFO, tag, null, msg, null);
    }

    public static void logEvent(String tag, String method, String msg) {
        at(Log.INFO, tag, method, msg, null);
    }

    public static void logEvent(String tag, String method, String msg, Throwable t) {
        at(Log.INFO, tag, method, msg, t);
    }

    public static void enter(String tag, String msg) {
        at(Log.INFO, tag, null, msg, null);
    }

    public static void enter(String tag, String method, String msg) {
        at(Log.INFO, tag, method, msg, null);
    }

    public static void enter(String tag, String method, String msg, Throwable t) {
        at(Log.INFO, tag, method, msg, t);
    }

    public static void sensitive(String tag, String msg) {
        at(Log.INFO, tag, null, msg, null);
    }

    public static void sensitive(String tag, String method, String msg) {
        at(Log.INFO, tag, method, msg, null);
    }

    public static void sensitive(String tag, String method, String msg, Throwable t) {
        at(Log.INFO, tag, method, msg, t);
    }

    public static void h(String tag, String msg) {
        at(Log.INFO, tag, null, msg, null);
    }

    public static void h(String tag, String method, String msg) {
        at(Log.INFO, tag, method, msg, null);
    }

    public static void h(String tag, String method, String msg, Throwable t) {
        at(Log.INFO, tag, method, msg, t);
    }

    public static void j(String tag, String msg) {
        at(Log.INFO, tag, null, msg, null);
    }

    public static void j(String tag, String method, String msg) {
        at(Log.INFO, tag, method, msg, null);
    }

    public static void j(String tag, String method, String msg, Throwable t) {
        at(Log.INFO, tag, method, msg, t);
    }

    public static void f(String tag, String msg) {
        at(Log.INFO, tag, null, msg, null);
    }

    public static void f(String tag, String method, String msg) {
        at(Log.INFO, tag, method, msg, null);
    }

    public static void f(String tag, String method, String msg, Throwable t) {
        at(Log.INFO, tag, method, msg, t);
    }

    public static void logF(String tag, String msg) {
        at(Log.INFO, tag, null, msg, null);
    }

    public static void logF(String tag, String method, String msg) {
        at(Log.INFO, tag, method, msg, null);
    }

    public static void logF(String tag, String method, String msg, Throwable t) {
        at(Log.INFO, tag, method, msg, t);
    }

    public static void debug(String tag, String msg) {
        at(Log.DEBUG, tag, null, msg, null);
    }

    public static void debug(String tag, String method, String msg) {
        at(Log.DEBUG, tag, method, msg, null);
    }

    public static void debug(String tag, String method, String msg, Throwable t) {
        at(Log.DEBUG, tag, method, msg, t);
    }

    public static void logDebug(String tag, String msg) {
        at(Log.DEBUG, tag, null, msg, null);
    }

    public static void logDebug(String tag, String method, String msg) {
        at(Log.DEBUG, tag, method, msg, null);
    }

    public static void logDebug(String tag, String method, String msg, Throwable t) {
        at(Log.DEBUG, tag, method, msg, t);
    }

    public static void trace(String tag, String msg) {
        at(Log.DEBUG, tag, null, msg, null);
    }

    public static void trace(String tag, String method, String msg) {
        at(Log.DEBUG, tag, method, msg, null);
    }

    public static void trace(String tag, String method, String msg, Throwable t) {
        at(Log.DEBUG, tag, method, msg, t);
    }

    public static void verbose(String tag, String msg) {
        at(Log.VERBOSE, tag, null, msg, null);
    }

    public static void verbose(String tag, String method, String msg) {
        at(Log.VERBOSE, tag, method, msg, null);
    }

    public static void verbose(String tag, String method, String msg, Throwable t) {
        at(Log.VERBOSE, tag, method, msg, t);
    }

    public static void warn(String tag, String msg) {
        at(Log.WARN, tag, null, msg, null);
    }

    public static void warn(String tag, String method, String msg) {
        at(Log.WARN, tag, method, msg, null);
    }

    public static void warn(String tag, String method, String msg, Throwable t) {
        at(Log.WARN, tag, method, msg, t);
    }

    public static void warning(String tag, String msg) {
        at(Log.WARN, tag, null, msg, null);
    }

    public static void warning(String tag, String method, String msg) {
        at(Log.WARN, tag, method, msg, null);
    }

    public static void warning(String tag, String method, String msg, Throwable t) {
        at(Log.WARN, tag, method, msg, t);
    }

    public static void logWarning(String tag, String msg) {
        at(Log.WARN, tag, null, msg, null);
    }

    public static void logWarning(String tag, String method, String msg) {
        at(Log.WARN, tag, method, msg, null);
    }

    public static void logWarning(String tag, String method, String msg, Throwable t) {
        at(Log.WARN, tag, method, msg, t);
    }

    public static void error(String tag, String msg) {
        at(Log.ERROR, tag, null, msg, null);
    }

    public static void error(String tag, String method, String msg) {
        at(Log.ERROR, tag, method, msg, null);
    }

    public static void error(String tag, String method, String msg, Throwable t) {
        at(Log.ERROR, tag, method, msg, t);
    }

    public static void logError(String tag, String msg) {
        at(Log.ERROR, tag, null, msg, null);
    }

    public static void logError(String tag, String method, String msg) {
        at(Log.ERROR, tag, method, msg, null);
    }

    public static void logError(String tag, String method, String msg, Throwable t) {
        at(Log.ERROR, tag, method, msg, t);
    }

    public static void log(String prefix, Object value, String tag, String method) {
        at(Log.INFO, tag, method, prefix + value, value instanceof Throwable ? (Throwable) value : null);
    }

    public static void log(String prefix, Object value, String tag) {
        at(Log.INFO, tag, null, prefix + value, value instanceof Throwable ? (Throwable) value : null);
    }

    public static void logValue(String prefix, Object value, String tag, String method) {
        at(Log.INFO, tag, method, prefix + value, value instanceof Throwable ? (Throwable) value : null);
    }

    public static void logValue(String prefix, Object value, String tag) {
        at(Log.INFO, tag, null, prefix + value, value instanceof Throwable ? (Throwable) value : null);
    }

    public static void logInt(String prefix, Object value, String tag, String method) {
        at(Log.INFO, tag, method, prefix + value, value instanceof Throwable ? (Throwable) value : null);
    }

    public static void logInt(String prefix, Object value, String tag) {
        at(Log.INFO, tag, null, prefix + value, value instanceof Throwable ? (Throwable) value : null);
    }

    public static void logString(String prefix, Object value, String tag, String method) {
        at(Log.INFO, tag, method, prefix + value, value instanceof Throwable ? (Throwable) value : null);
    }

    public static void logString(String prefix, Object value, String tag) {
        at(Log.INFO, tag, null, prefix + value, value instanceof Throwable ? (Throwable) value : null);
    }

    public static void logWithMessage(String prefix, Object value, String tag, String method) {
        at(Log.INFO, tag, method, prefix + value, value instanceof Throwable ? (Throwable) value : null);
    }

    public static void logWithMessage(String prefix, Object value, String tag) {
        at(Log.INFO, tag, null, prefix + value, value instanceof Throwable ? (Throwable) value : null);
    }

    public static void logWithValue(String prefix, Object value, String tag, String method) {
        at(Log.INFO, tag, method, prefix + value, value instanceof Throwable ? (Throwable) value : null);
    }

    public static void logWithValue(String prefix, Object value, String tag) {
        at(Log.INFO, tag, null, prefix + value, value instanceof Throwable ? (Throwable) value : null);
    }

    public static void logResult(String prefix, Object value, String tag, String method) {
        at(Log.INFO, tag, method, prefix + value, value instanceof Throwable ? (Throwable) value : null);
    }

    public static void logResult(String prefix, Object value, String tag) {
        at(Log.INFO, tag, null, prefix + value, value instanceof Throwable ? (Throwable) value : null);
    }

    public static void info(String prefix, Object value, String tag, String method) {
        at(Log.INFO, tag, method, prefix + value, value instanceof Throwable ? (Throwable) value : null);
    }

    public static void info(String prefix, Object value, String tag) {
        at(Log.INFO, tag, null, prefix + value, value instanceof Throwable ? (Throwable) value : null);
    }

    public static void logMessage(String prefix, Object value, String tag, String method) {
        at(Log.INFO, tag, method, prefix + value, value instanceof Throwable ? (Throwable) value : null);
    }

    public static void logMessage(String prefix, Object value, String tag) {
        at(Log.INFO, tag, null, prefix + value, value instanceof Throwable ? (Throwable) value : null);
    }

    public static void warn(String prefix, Object value, String tag, String method) {
        at(Log.WARN, tag, method, prefix + value, value instanceof Throwable ? (Throwable) value : null);
    }

    public static void warn(String prefix, Object value, String tag) {
        at(Log.WARN, tag, null, prefix + value, value instanceof Throwable ? (Throwable) value : null);
    }

    public static void warning(String prefix, Object value, String tag, String method) {
        at(Log.WARN, tag, method, prefix + value, value instanceof Throwable ? (Throwable) value : null);
    }

    public static void warning(String prefix, Object value, String tag) {
        at(Log.WARN, tag, null, prefix + value, value instanceof Throwable ? (Throwable) value : null);
    }

    public static void w(String prefix, Object value, String tag, String method) {
        at(Log.WARN, tag, method, prefix + value, value instanceof Throwable ? (Throwable) value : null);
    }

    public static void w(String prefix, Object value, String tag) {
        at(Log.WARN, tag, null, prefix + value, value instanceof Throwable ? (Throwable) value : null);
    }

    public static void logThrowable(String prefix, Object value, String tag, String method) {
        at(Log.WARN, tag, method, prefix + value, value instanceof Throwable ? (Throwable) value : null);
    }

    public static void logThrowable(String prefix, Object value, String tag) {
        at(Log.WARN, tag, null, prefix + value, value instanceof Throwable ? (Throwable) value : null);
    }

    public static void logFailure(String prefix, Object value, String tag, String method) {
        at(Log.WARN, tag, method, prefix + value, value instanceof Throwable ? (Throwable) value : null);
    }

    public static void logFailure(String prefix, Object value, String tag) {
        at(Log.WARN, tag, null, prefix + value, value instanceof Throwable ? (Throwable) value : null);
    }

    public static void logError(String prefix, Object value, String tag, String method) {
        at(Log.WARN, tag, method, prefix + value, value instanceof Throwable ? (Throwable) value : null);
    }

    public static void logError(String prefix, Object value, String tag) {
        at(Log.WARN, tag, null, prefix + value, value instanceof Throwable ? (Throwable) value : null);
    }

    public static void error(String prefix, Object value, String tag, String method) {
        at(Log.ERROR, tag, method, prefix + value, value instanceof Throwable ? (Throwable) value : null);
    }

    public static void error(String prefix, Object value, String tag) {
        at(Log.ERROR, tag, null, prefix + value, value instanceof Throwable ? (Throwable) value : null);
    }

    public static void logBoolean(String prefix, String tag, String method, boolean flag) {
        at(Log.INFO, tag, method, prefix + flag, null);
    }

    public static void logFlag(String prefix, String tag, String method, boolean flag) {
        at(Log.INFO, tag, method, prefix + flag, null);
    }

    public static void logWithFlag(String prefix, String tag, String method, boolean flag) {
        at(Log.INFO, tag, method, prefix + flag, null);
    }

    public static void a(String tag, Object msg) {
        at(Log.INFO, tag, null, msg, null);
    }

    public static void a(String tag, String method, Object msg) {
        at(Log.INFO, tag, method, msg, null);
    }

    public static void a(String tag, String method, Object msg, Throwable t) {
        at(Log.INFO, tag, method, msg, t);
    }

    public static void b(String tag, Object msg) {
        at(Log.INFO, tag, null, msg, null);
    }

    public static void b(String tag, String method, Object msg) {
        at(Log.INFO, tag, method, msg, null);
    }

    public static void b(String tag, String method, Object msg, Throwable t) {
        at(Log.INFO, tag, method, msg, t);
    }

    public static void c(String tag, Object msg) {
        at(Log.DEBUG, tag, null, msg, null);
    }

    public static void c(String tag, String method, Object msg) {
        at(Log.DEBUG, tag, method, msg, null);
    }

    public static void c(String tag, String method, Object msg, Throwable t) {
        at(Log.DEBUG, tag, method, msg, t);
    }

    public static void k(String tag, Object msg) {
        at(Log.INFO, tag, null, msg, null);
    }

    public static void k(String tag, String method, Object msg) {
        at(Log.INFO, tag, method, msg, null);
    }

    public static void k(String tag, String method, Object msg, Throwable t) {
        at(Log.INFO, tag, method, msg, t);
    }

    public static void l(String tag, Object msg) {
        at(Log.INFO, tag, null, msg, null);
    }

    public static void l(String tag, String method, Object msg) {
        at(Log.INFO, tag, method, msg, null);
    }

    public static void l(String tag, String method, Object msg, Throwable t) {
        at(Log.INFO, tag, method, msg, t);
    }

    public static void n(String tag, Object msg) {
        at(Log.INFO, tag, null, msg, null);
    }

    public static void n(String tag, String method, Object msg) {
        at(Log.INFO, tag, method, msg, null);
    }

    public static void n(String tag, String method, Object msg, Throwable t) {
        at(Log.INFO, tag, method, msg, t);
    }

    public static void o(String tag, Object msg) {
        at(Log.INFO, tag, null, msg, null);
    }

    public static void o(String tag, String method, Object msg) {
        at(Log.INFO, tag, method, msg, null);
    }

    public static void o(String tag, String method, Object msg, Throwable t) {
        at(Log.INFO, tag, method, msg, t);
    }

    public static void q(String tag, Object msg) {
        at(Log.INFO, tag, null, msg, null);
    }

    public static void q(String tag, String method, Object msg) {
        at(Log.INFO, tag, method, msg, null);
    }

    public static void q(String tag, String method, Object msg, Throwable t) {
        at(Log.INFO, tag, method, msg, t);
    }

    public static void message(String tag, Object msg) {
        at(Log.INFO, tag, null, msg, null);
    }

    public static void message(String tag, String method, Object msg) {
        at(Log.INFO, tag, method, msg, null);
    }

    public static void message(String tag, String method, Object msg, Throwable t) {
        at(Log.INFO, tag, method, msg, t);
    }

    public static void errorMethod(String tag, Object msg) {
        at(Log.ERROR, tag, null, msg, null);
    }

    public static void errorMethod(String tag, String method, Object msg) {
        at(Log.ERROR, tag, method, msg, null);
    }

    public static void errorMethod(String tag, String method, Object msg, Throwable t) {
        at(Log.ERROR, tag, method, msg, t);
    }

    public static void debugWithMethod(String tag, Object msg) {
        at(Log.DEBUG, tag, null, msg, null);
    }

    public static void debugWithMethod(String tag, String method, Object msg) {
        at(Log.DEBUG, tag, method, msg, null);
    }

    public static void debugWithMethod(String tag, String method, Object msg, Throwable t) {
        at(Log.DEBUG, tag, method, msg, t);
    }

    public static void sensitiveWithMethod(String tag, Object msg) {
        at(Log.INFO, tag, null, msg, null);
    }

    public static void sensitiveWithMethod(String tag, String method, Object msg) {
        at(Log.INFO, tag, method, msg, null);
    }

    public static void sensitiveWithMethod(String tag, String method, Object msg, Throwable t) {
        at(Log.INFO, tag, method, msg, t);
    }

    public static void methodError(String tag, Object msg) {
        at(Log.ERROR, tag, null, msg, null);
    }

    public static void methodError(String tag, String method, Object msg) {
        at(Log.ERROR, tag, method, msg, null);
    }

    public static void methodError(String tag, String method, Object msg, Throwable t) {
        at(Log.ERROR, tag, method, msg, t);
    }

    public static void methodWarn(String tag, Object msg) {
        at(Log.WARN, tag, null, msg, null);
    }

    public static void methodWarn(String tag, String method, Object msg) {
        at(Log.WARN, tag, method, msg, null);
    }

    public static void methodWarn(String tag, String method, Object msg, Throwable t) {
        at(Log.WARN, tag, method, msg, t);
    }

    public static void methodInfo(String tag, Object msg) {
        at(Log.INFO, tag, null, msg, null);
    }

    public static void methodInfo(String tag, String method, Object msg) {
        at(Log.INFO, tag, method, msg, null);
    }

    public static void methodInfo(String tag, String method, Object msg, Throwable t) {
        at(Log.INFO, tag, method, msg, t);
    }

    public static void methodDebug(String tag, Object msg) {
        at(Log.DEBUG, tag, null, msg, null);
    }

    public static void methodDebug(String tag, String method, Object msg) {
        at(Log.DEBUG, tag, method, msg, null);
    }

    public static void methodDebug(String tag, String method, Object msg, Throwable t) {
        at(Log.DEBUG, tag, method, msg, t);
    }

    public static void methodVerbose(String tag, Object msg) {
        at(Log.VERBOSE, tag, null, msg, null);
    }

    public static void methodVerbose(String tag, String method, Object msg) {
        at(Log.VERBOSE, tag, method, msg, null);
    }

    public static void methodVerbose(String tag, String method, Object msg, Throwable t) {
        at(Log.VERBOSE, tag, method, msg, t);
    }

    public static void debugIn(String tag, Object msg) {
        at(Log.DEBUG, tag, null, msg, null);
    }

    public static void debugIn(String tag, String method, Object msg) {
        at(Log.DEBUG, tag, method, msg, null);
    }

    public static void debugIn(String tag, String method, Object msg, Throwable t) {
        at(Log.DEBUG, tag, method, msg, t);
    }

    public static void verboseIn(String tag, Object msg) {
        at(Log.VERBOSE, tag, null, msg, null);
    }

    public static void verboseIn(String tag, String method, Object msg) {
        at(Log.VERBOSE, tag, method, msg, null);
    }

    public static void verboseIn(String tag, String method, Object msg, Throwable t) {
        at(Log.VERBOSE, tag, method, msg, t);
    }

    public static void warnIn(String tag, Object msg) {
        at(Log.WARN, tag, null, msg, null);
    }

    public static void warnIn(String tag, String method, Object msg) {
        at(Log.WARN, tag, method, msg, null);
    }

    public static void warnIn(String tag, String method, Object msg, Throwable t) {
        at(Log.WARN, tag, method, msg, t);
    }

    public static void errorIn(String tag, Object msg) {
        at(Log.ERROR, tag, null, msg, null);
    }

    public static void errorIn(String tag, String method, Object msg) {
        at(Log.ERROR, tag, method, msg, null);
    }

    public static void errorIn(String tag, String method, Object msg, Throwable t) {
        at(Log.ERROR, tag, method, msg, t);
    }

    public static void infoIn(String tag, Object msg) {
        at(Log.INFO, tag, null, msg, null);
    }

    public static void infoIn(String tag, String method, Object msg) {
        at(Log.INFO, tag, method, msg, null);
    }

    public static void infoIn(String tag, String method, Object msg, Throwable t) {
        at(Log.INFO, tag, method, msg, t);
    }

    public static void logFlag(String prefix, String tag, boolean flag) {
        at(Log.INFO, tag, null, prefix + flag, null);
    }

    public static void logFlagInMethod(String prefix, String tag, String method, boolean flag) {
        at(Log.INFO, tag, method, prefix + flag, null);
    }

    public static void logInMethod(String tag, String method, Object msg) {
        at(Log.INFO, tag, method, msg, null);
    }
}
