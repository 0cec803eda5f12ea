package com.ixnotec.dragon.toolkit.util;

import android.os.Handler;
import android.os.Looper;

import com.ixnotec.dragon.toolkit.util.internal.Checks;
import com.ixnotec.dragon.toolkit.util.internal.LooperHandler;

/**
 * This class is a wrapper around a general-purpose worker thread.
 *
 */
public class WorkerThread {

    private final Thread thread;
    private final LooperHandler handler;

    /**
     * Creates a WorkerThread object.
     */
    public WorkerThread() {
        // The default thread name is this class's fully qualified name.
        this("com.ixnotec.dragon.toolkit.util.WorkerThread");
    }

    /**
     * Creates a WorkerThread object using the assigned name.
     *
     * @param threadName
     *            the name of the thread.
     */
    public WorkerThread(String threadName) {
        Checks.requireNotNull("threadName", threadName);

        this.handler = new LooperHandler();
        // The thread is only created here and runs after start(). The handler has no looper until
        // run() attaches it.
        this.thread = new Thread(new Runnable() {

            @Override
            public void run() {
                // prepare() must come before attaching and before loop(). loop() blocks until the
                // looper quits.
                Looper.prepare();
                handler.attachToCurrentLooper();
                Looper.loop();
            }
        }, threadName);
    }

    /**
     * Obtains the thread's message handler.
     *
     * @return The thread's message handler.
     */
    public Handler getHandler() {
        return handler;
    }

    /**
     * Obtains the thread instance.
     *
     * @return The thread instance.
     */
    public Thread getThread() {
        return thread;
    }

    /**
     * Starts the event loop.
     */
    public void start() {
        thread.start();
    }

    /**
     * Stops the event loop. All pending messages will be dropped.
     */
    public void stop() {
        // The quit is posted so that it runs on the worker thread, where Looper.myLooper() returns
        // that thread's looper. Messages posted before it are handled first.
        handler.post(new Runnable() {

            @Override
            public void run() {
                Looper.myLooper().quit();
            }
        });
    }

}
