/*
 * Static helper for log tags: it walks out of anonymous classes to a named one and returns its
 * simple name.
 */
package com.ixnotec.dragon.toolkit.util.internal;

/**
 * Names classes in log messages.
 */
public final class ClassNameUtils {

    private ClassNameUtils() {
    }

    /**
     * The simple name of the class; for an anonymous class, that of its enclosing class.
     */
    public static String getLogName(Class<?> c) {
        // Climbs every level of anonymous nesting; e.g. the anonymous Handler in
        // LooperHandler.attachToCurrentLooper logs as "LooperHandler".
        while (c.isAnonymousClass() && c.getEnclosingClass() != null) {
            c = c.getEnclosingClass();
        }
        return c.getSimpleName();
    }
}
