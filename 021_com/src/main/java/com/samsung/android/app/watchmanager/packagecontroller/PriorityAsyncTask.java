package com.samsung.android.app.watchmanager.packagecontroller;

import android.os.AsyncTask;

/**
 * The install and uninstall tasks run on AsyncTask's THREAD_POOL_EXECUTOR (executeOnExecutor) and
 * are checked by getStatus(), both as AsyncTask has them.
 */
public abstract class PriorityAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
}
