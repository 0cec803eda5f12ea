package com.ixnotec.dragon.toolkit.util.internal;

import android.os.AsyncTask;
import android.os.Handler;

import com.ixnotec.dragon.toolkit.util.Logger;

import java.util.LinkedList;

/**
 * SerialExecutor is a queue of jobs that are run one after another on a background task. For each submitted job,
 * "compute" is called off the calling thread and the result is then handed to "deliver" through a handler of the
 * thread that submitted the job.
 */
public final class SerialExecutor {

	public static abstract class Job<ResultType> {
		/**
		 * Compute and return results. Called on the background task.
		 */
		public abstract ResultType compute();

		/**
		 * Output the results. Posted to the handler of the thread that submitted the job.
		 */
		public abstract void deliver(ResultType object);
	}

	/**
	 * Single threaded AsyncTask, automatically exits.
	 */
	private final class DrainTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			return drainQueue();
		}

		private Void drainQueue() {
			Runnable next;
			for (;;) {
				synchronized (queueLock) {
					// A clear() followed by a new submit replaces this task, so the stale loop
					// exits here and only one loop ever drains the queue.
					if (task != this) {
						Logger.warn(SerialExecutor.this, "Task is not current, aborting");
						return null;
					} else if (queue.isEmpty()) {
						// Reset under the same lock as the empty check, so a job added just after
						// this point starts a new task instead of being stranded.
						task = null;
						return null;
					} else {
						next = queue.removeFirst();
					}
				}
				// A job already removed from the queue is dropped, not run, once this task is
				// cancelled.
				if (isCancelled()) {
					Logger.warn(SerialExecutor.this, "Task is canceled, aborting");
					break;
				} else {
					// runLock keeps a job still running in a replaced task from overlapping the
					// first job of the task that replaced it.
					synchronized (runLock) {
						next.run();
					}
				}
			}
			return null;
		}

	}

	private final Object queueLock = new Object(), runLock = new Object();
	private final LinkedList<Runnable> queue = new LinkedList<>();
	private DrainTask task;

	public final void clear() {
		synchronized (queueLock) {
			queue.clear();
			if (task != null) {
				task.cancel(false);
				task = null;
			}
		}
	}

	public final void submitJob(final Job<? extends Object> job) {
		// Binds to the calling thread's Looper, so submitJob must be called from a thread that has
		// one.
		final Handler handler = new Handler();
		synchronized (queueLock) {
			queue.add(new Runnable() {
				@Override
				public final void run() {
					final Object object = job.compute();
					// deliver on the submitting thread
					handler.post(new Runnable() {
						@SuppressWarnings({ "rawtypes", "unchecked" })
						@Override
						public void run() {
							((Job) job).deliver(object);
						}
					});
				}
			});
			// At most one drain task exists at a time; later jobs join the running task's queue.
			if (task == null) {
				task = new DrainTask();
				task.execute((Void) null);
			}
		}
	}

	public final void enqueue(Runnable job) {
		synchronized (queueLock) {
			queue.add(job);
			if (task == null) {
				task = new DrainTask();
				task.execute((Void) null);
			}
		}
	}
}
