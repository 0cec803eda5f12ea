/*
 * Background job that prepares ScspHelper on the application context, downloads model images, then
 * calls j3.a_2.m and returns the value the code labels success().
 */
package com.samsung.android.app.watchmanager.setupwizard.scsp;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import i5.k_2;

public final class ModelImageDownloadWorker extends Worker {
    private final String TAG;

    public ModelImageDownloadWorker(Context applicationContext, WorkerParameters parameters) {
        super(applicationContext, parameters);

        k_2.e(applicationContext, "applicationContext");
        k_2.e(parameters, "parameters");

        TAG = "ModelImageDownloadWorker";
    }

    @Override
    public ListenableWorker.a_2 doWork() {
        j3.a_2.i(TAG, "doWork", "starts...");
        // initialize runs before downloadModelImages on each run, and the returned value is built
        // without reference to anything the download does.
        ScspHelper.initialize(getApplicationContext());
        ScspHelper.downloadModelImages(getApplicationContext());
        j3.a_2.m(getApplicationContext());
        ListenableWorker.a_2 result = ListenableWorker.a_2.c();
        k_2.d(result, "success()");
        return result;
    }
}
