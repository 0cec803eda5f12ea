/*
 * Callers pass a lambda and read .obj from the result; DefaultErrorListener uses it to parse a
 * body that may not be JSON.
 */
package com.samsung.scsp.error;

/**
 * Runs a step whose failure must not reach the caller: any Throwable is swallowed and the given
 * default stands for the result. With log true the swallowed failure is written to the log.
 */
public class FaultBarrier {
    private static final Logger logger = Logger.get("FaultBarrier");

    public interface ThrowableSupplier<T> {
        T get() throws Throwable;
    }

    public interface ThrowableRunnable {
        void run() throws Throwable;
    }

    /**
     * Always returned and never null. obj is the supplier's own result, null included, or the
     * default when the supplier threw.
     */
    public static class ObjectResult<T> {
        public final T obj;

        ObjectResult(T obj) {
            this.obj = obj;
        }
    }

    /**
     * No logging by default.
     */
    public static <T> ObjectResult<T> get(ThrowableSupplier<T> supplier, T defaultValue) {
        return get(supplier, defaultValue, false);
    }

    public static <T> ObjectResult<T> get(ThrowableSupplier<T> supplier, T defaultValue, boolean log) {
        try {
            return new ObjectResult<>(supplier.get());
        } catch (Throwable t) {
            if (log) logger.e("failed", t);
            return new ObjectResult<>(defaultValue);
        }
    }

    public static void run(ThrowableRunnable runnable) {
        run(runnable, false);
    }

    public static void run(ThrowableRunnable runnable, boolean log) {
        try {
            runnable.run();
        } catch (Throwable t) {
            // A failure of the runnable ends here with nothing returned.
            if (log) logger.e("failed", t);
        }
    }
}
