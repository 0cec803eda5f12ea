/*
 * Recognizer whose instances built without a handler share one static worker thread. The thread is
 * started on first use and stopped when instanceCount drops back to zero on release.
 */
package com.ixnotec.dragon.toolkit.elvis;

import android.os.Handler;

import com.ixnotec.dragon.toolkit.file.FileManager;
import com.ixnotec.dragon.toolkit.util.WorkerThread;
import com.ixnotec.dragon.toolkit.util.internal.Checks;

final class ThreadedElvisRecognizer extends AbstractElvisRecognizer {

    private static WorkerThread workerThread;
    private static int instanceCount;
    private boolean released;
    private final boolean usesWorkerThread;



    public ThreadedElvisRecognizer(final FileManager fileManager) {
        this(fileManager, null);
    }



    public ThreadedElvisRecognizer(final FileManager fileManager, final Handler handler) {
        super(new NativeElvisImpl(fileManager), handler);
        Checks.checkArgument("fileManager", fileManager);
        // Only instances built without a handler decrement the shared count on release.
        usesWorkerThread = handler == null;
    }

    @Override
    protected final Handler acquireHandler() {
        if (ThreadedElvisRecognizer.workerThread == null) {
            ThreadedElvisRecognizer.workerThread = new WorkerThread("com.ixnotec.dragon.toolkit.elvis.ElvisRecognizerImpl");
            ThreadedElvisRecognizer.workerThread.start();
        }

        ThreadedElvisRecognizer.instanceCount++;
        return ThreadedElvisRecognizer.workerThread.getHandler();
    }

    @Override
    public final void release() {

        // released makes repeat calls no-ops, so one instance cannot decrement instanceCount
        // twice.
        if (!released) {
            this.released = true;
            super.release();

            if (usesWorkerThread) {
                ThreadedElvisRecognizer.instanceCount--;

                // Example: after acquireHandler runs for two handler-less instances, the count is
                // 2; releasing one leaves 1 and the thread keeps running, and releasing the other
                // reaches 0, stops the thread and clears the field, so the next acquireHandler
                // starts a fresh thread.
                if (ThreadedElvisRecognizer.instanceCount == 0) {
                    ThreadedElvisRecognizer.workerThread.stop();
                    ThreadedElvisRecognizer.workerThread = null;
                }
            }
        }

        return;
    }
}
