package com.samsung.accessory.saproviders.saemail;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;

/*
 * Wrapper around the framework AsyncTask.
 * Running tasks can be registered with a {@link Tracker} and cancelled through it.
 */
public abstract class SAEmailAsyncTask<Params, Progress, Result> {

	/**
	 * The actual {@link AsyncTask} that is created when executed.
	 */
	private final InnerTask<Params, Progress, Result> mInnerTask;

	/**
	 * {@link Tracker} can be used to cancel all currently running tasks. Can be null.
	 */
	private final Tracker mTracker;

	/*
	 * Set when {@link #cancel(boolean)} is called.
	 */
	private volatile boolean mCancelled;

	/**
	 * Extend this class and overriding {@link #doInBackground(Object[])}.
	 * 
	 * @param tracker {@link Tracker} instance that can be used to cancel all running tasks. Can be null.
	 */
	public SAEmailAsyncTask(Tracker tracker) {
		// The task joins the tracker when it is constructed, not when it is executed, so the
		// tracker can cancel it before it has started.
		mTracker = tracker;
		if (mTracker != null) {
			mTracker.add(this);
		}
		mInnerTask = new InnerTask<Params, Progress, Result>(this);
	}

	/*package*/final void unregisterSelf() {
		// Called from the inner task's onCancelled and onPostExecute. It does nothing for
		// untracked tasks, such as those from runAsync*().
		if (mTracker != null) {
			mTracker.remove(this);
		}
	}

	/**
	 * Cancels the task.
	 */
	public final void cancel(boolean mayInterruptIfRunning) {
		// The flag is set before the inner task is cancelled, so a result that still reaches
		// onPostExecute is routed to onCancelled. It is volatile because cancel() may run on a
		// different thread from the callbacks.
		mCancelled = true;
		mInnerTask.cancel(mayInterruptIfRunning);
	}

	/* Callbacks */
	protected void onCancelled(Result result) {
		// NOP
	}

	protected void onSuccess(Result result) {
		// NOP
	}

	/* Common implementations for execute*****() methods. */

	private static final Executor SERIAL_EXECUTOR = AsyncTask.SERIAL_EXECUTOR;
	private static final Executor PARALLEL_EXECUTOR = AsyncTask.THREAD_POOL_EXECUTOR;

	/**
	 * Start the task in the parallel thread pool.
	 */
	public final SAEmailAsyncTask<Params, Progress, Result> executeParallel(Params... params) {
		return executeInternal(PARALLEL_EXECUTOR, false, params);
	}

	/**
	 * Start the task in the serial thread pool.
	 */
	public final SAEmailAsyncTask<Params, Progress, Result> executeSerial(Params... params) {
		return executeInternal(SERIAL_EXECUTOR, false, params);
	}

	/**
	 * Cancels all the currently running tasks with the same class as {@code this}, and executes {@code this}
	 * in the parallel thread pool.
	 * 
	 * The similar tasks are removed from the tracker. {@code this} is removed from the tracker
	 * when the task is complete.
	 */
	public final SAEmailAsyncTask<Params, Progress, Result> cancelPreviousAndExecuteParallel(Params... params) {
		return executeInternal(PARALLEL_EXECUTOR, true, params);
	}

	/**
	 * Cancels all the currently running tasks with the same class as {@code this}, and executes {@code this}
	 * in the serial thread pool.
	 * 
	 * The similar tasks are removed from the tracker. {@code this} is removed from the tracker
	 * when the task is complete.
	 */
	public final SAEmailAsyncTask<Params, Progress, Result> cancelPreviousAndExecuteSerial(Params... params) {
		return executeInternal(SERIAL_EXECUTOR, true, params);
	}

	private final SAEmailAsyncTask<Params, Progress, Result> executeInternal(Executor executor,
			boolean cancelSimilar, Params... params) {
		// Cancelling similar tasks needs a tracker, so the cancelPrevious* variants throw
		// IllegalStateException on a task built with a null tracker.
		if (cancelSimilar) {
			if (mTracker == null) {
				throw new IllegalStateException();
			}
			// Other tasks of the same class are cancelled before this one starts, so the old and
			// new tasks never both run under tracking.
			mTracker.cancelOthers(this);
		}

		// AsyncTask allows only one execution, so a second execute*() call on the same instance
		// throws IllegalStateException.
		mInnerTask.executeOnExecutor(executor, params);
		return this;
	}

	public static SAEmailAsyncTask<Void, Void, Void> runAsyncParallel(final Runnable runnable) {
		return runAsyncInternal(PARALLEL_EXECUTOR, runnable);
	}

	public static SAEmailAsyncTask<Void, Void, Void> runAsyncSerial(final Runnable runnable) {
		return runAsyncInternal(SERIAL_EXECUTOR, runnable);
	}

	private static SAEmailAsyncTask<Void, Void, Void> runAsyncInternal(Executor executor,
			final Runnable runnable) {
		// These tasks have a null tracker, so they are never tracked and cannot be cancelled
		// through a Tracker.
		SAEmailAsyncTask<Void, Void, Void> task = new SAEmailAsyncTask<Void, Void, Void>(null) {
			@Override
			protected Void doInBackground(Void... params) {
				runnable.run();
				return null;
			}
		};
		// The cast passes a null array rather than a one-element array holding null.
		return task.executeInternal(executor, false, (Void[]) null);
	}

	/* Wrappers for inner task's methods. */

	public final Result get() throws InterruptedException, ExecutionException {
		// Blocks until the inner task finishes. It throws CancellationException if the task was
		// cancelled.
		return mInnerTask.get();
	}

	/*package*/final Result callDoInBackgroundForTest(Params... params) {
		return mInnerTask.doInBackground(params);
	}

	/*package*/final void callOnCancelledForTest(Result result) {
		mInnerTask.onCancelled(result);
	}

	/*package*/final void callOnPostExecuteForTest(Result result) {
		mInnerTask.onPostExecute(result);
	}

	/**
	 * This is what you implement in your subclass.
	 * Do actual work in this method.
	 */
	protected abstract Result doInBackground(Params... params);

	// ================================================================================
	// Task tracker
	// ================================================================================
	/**
	 * Keeps track of currently running tasks.
	 */
	public static class Tracker {
		/**
		 * Every access that changes the list, or iterates over it, synchronizes on the list
		 * itself.
		 */
		private final LinkedList<SAEmailAsyncTask<?, ?, ?>> mTasks =
				new LinkedList<SAEmailAsyncTask<?, ?, ?>>();

		private void add(SAEmailAsyncTask<?, ?, ?> task) {
			synchronized (mTasks) {
				mTasks.add(task);
			}
		}

		private void remove(SAEmailAsyncTask<?, ?, ?> task) {
			synchronized (mTasks) {
				mTasks.remove(task);
			}
		}

		/**
		 * Cancels all currently running tasks.
		 */
		public void cancellAllInterrupt() {
			synchronized (mTasks) {
				for (SAEmailAsyncTask<?, ?, ?> task : mTasks) {
					task.cancel(true);
				}
				// The tasks' later unregisterSelf() calls find nothing to remove, which
				// LinkedList.remove tolerates.
				mTasks.clear();
			}
		}

		/**
		 * Tasks are matched on their exact runtime class. Subclasses or superclasses of the
		 * current task's class are left running.
		 */
		void cancelOthers(SAEmailAsyncTask<?, ?, ?> current) {
			Class<?> clazz = current.getClass();
			synchronized (mTasks) {
				ArrayList<SAEmailAsyncTask<?, ?, ?>> killList =
						new ArrayList<SAEmailAsyncTask<?, ?, ?>>();
				for (SAEmailAsyncTask<?, ?, ?> task : mTasks) {
					if (task != current) {
						//Cancel if the classes are same, except the current task.
						if (task.getClass().equals(clazz)) {
							task.cancel(true);
							killList.add(task);
						}
					}
				}

				// We can't remove elements when iterating over it, so second iteration here.
				for (SAEmailAsyncTask<?, ?, ?> task : killList) {
					// Removal happens in a second pass because removing while iterating with
					// for-each would throw ConcurrentModificationException.
					mTasks.remove(task);
				}
			}
		}

		/*package*/int getTaskCountForTest() {
			return mTasks.size();
		}

		/*package*/boolean containsTaskForTest(SAEmailAsyncTask<?, ?, ?> task) {
			return mTasks.contains(task);
		}
	}

	// ================================================================================
	// Inner task
	// ================================================================================

	private static class InnerTask<Params2, Progress2, Result2>
			extends AsyncTask<Params2, Progress2, Result2> {

		private final SAEmailAsyncTask<Params2, Progress2, Result2> mOwner;

		public InnerTask(SAEmailAsyncTask<Params2, Progress2, Result2> owner) {
			mOwner = owner;
		}

		@Override
		protected Result2 doInBackground(Params2... params) {
			// Runs on the executor's worker thread, not on the main thread.
			return mOwner.doInBackground(params);
		}

		@Override
		public void onCancelled(Result2 result) {
			// The task is unregistered before the subclass callback runs, so the callback never
			// sees itself still tracked.
			mOwner.unregisterSelf();
			mOwner.onCancelled(result);
		}

		@Override
		public void onPostExecute(Result2 result) {
			mOwner.unregisterSelf();
			// Uses the owner's flag rather than isCancelled(), so a cancel() that arrives after
			// the inner task has posted its result still goes to onCancelled.
			if (mOwner.mCancelled) {
				mOwner.onCancelled(result);
			} else {
				mOwner.onSuccess(result);
			}
		}
	}
}
