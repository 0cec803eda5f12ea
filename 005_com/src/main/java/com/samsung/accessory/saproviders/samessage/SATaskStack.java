/*
 * Process-wide singleton that runs queued Runnables one at a time, in FIFO order, on one
 * background thread. The queue, the worker reference and every wait/notify use the singleton's own
 * monitor. getInstance creates the instance and calls start. stop clears the queue and detaches
 * the worker so it exits. pause only takes effect after the current task, and resume wakes a
 * waiting worker.
 */
package com.samsung.accessory.saproviders.samessage;

import java.util.LinkedList;

/*
 * Single worker thread that runs queued tasks in order.
 */
public class SATaskStack {
    public static final int RUN = 1;
    public static final int PAUSE = 2;
    public static final int STOP = 3;

    private static SATaskStack sInstance = null;
    /**
     * Begins as STOP so the start() call in getInstance goes through resume and creates the
     * worker.
     */
    protected int mRunningState = STOP;
    private Thread mWorkerThread;
    private LinkedList<Runnable> mTaskTodo;

    private SATaskStack() {
        mTaskTodo = new LinkedList<Runnable>();
    }

    public static SATaskStack getInstance() {
        if (sInstance == null) {
            sInstance = new SATaskStack();
            sInstance.start();
        }
        return sInstance;
    }

    private Thread createThread() {
        Thread thread = new Thread("image resizing loader") {
            @Override
            public void run() {
                // Each pass waits while the queue is empty, then takes at most one task under the
                // lock.
                while (true) {
                    Runnable task = null;
                    synchronized (sInstance) {
                        if (mTaskTodo.isEmpty()) {
                            try {
                                sInstance.wait();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        // A worker replaced by stop and a later start exits here.
                        if (mWorkerThread != this) {
                            return;
                        }
                        if (!mTaskTodo.isEmpty()) {
                            task = mTaskTodo.removeFirst();
                        }
                    }

                    // Runs outside the lock, so addTask and removeTask are not blocked while a
                    // task executes.
                    if (task != null) {
                        task.run();
                    }

                    // State is checked after each task. STOP ends the thread. PAUSE waits until
                    // resume, stop or a notify from addTask in RUN state wakes it.
                    switch (mRunningState) {
                        case STOP:
                            return;
                        case PAUSE:
                            synchronized (sInstance) {
                                // paused state.., wait until
                                // we get resumed or stopped..
                                try {
                                    sInstance.wait();
                                } catch (InterruptedException e) {
                                    // do nothing.. we get
                                    // woke up to run the
                                    // next tasks.
                                }
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        };

        return thread;
    }

    /*
     * Add a task on the loader's stack.
     */
    public void addTask(Runnable task) {
        synchronized (sInstance) {
            mTaskTodo.add(task);

            // While paused, a new task is only queued and runs after resume.
            if (mRunningState == RUN) {
                sInstance.notifyAll();
            }
        }
    }

    public void removeTask(Runnable tast) {
        synchronized (sInstance) {
            // Removes the first equal entry. It has no effect once the worker has already taken
            // the task.
            mTaskTodo.remove(tast);
        }
    }

    public void start() {
        if (mRunningState == RUN) {
            return;
        }
        resume();

        // A worker is created only when none exists, such as on first start or after stop cleared
        // it.
        if (mWorkerThread == null) {
            mWorkerThread = createThread();
            mWorkerThread.start();
        }

    }

    public void stop() {
        if (mRunningState == STOP) {
            return;
        }

        // Clearing mWorkerThread makes the waiting worker return at its identity check. Pending
        // tasks are dropped.
        synchronized (sInstance) {
            mRunningState = STOP;
            mWorkerThread = null;
            mTaskTodo.clear();
            sInstance.notifyAll();
        }
    }

    public void pause() {
        if (mRunningState == PAUSE) {
            return;
        }

        // Sends no notify, so a running task finishes before the worker blocks.
        mRunningState = PAUSE;
    }

    public void resume() {
        if (mRunningState == RUN) {
            return;
        }

        mRunningState = RUN;

        synchronized (sInstance) {
            sInstance.notifyAll();
        }
    }

}
