/*
 * Background worker that runs one SCSP configuration download.
 */
package com.samsung.android.app.watchmanager.setupwizard.scsp;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import l5.k_2;

public final class ScspDownloadWorker extends Worker {
    private final String TAG = "ScspDownloadWorker";

    public ScspDownloadWorker(Context applicationContext, WorkerParameters parameters) {
        super(applicationContext, parameters);
        k_2.e(applicationContext, "applicationContext");
        k_2.e(parameters, "parameters");
    }

    @Override // androidx.work.Worker
    public ListenableWorker.a_2 doWork() {
        j3.a_2.i(this.TAG, "doWork", "starts...");
        ScspHelper.initialize(getApplicationContext());
        ScspHelper.downloadConfiguration(getApplicationContext());
        j3.a_2.m(getApplicationContext());
        ListenableWorker.a_2 result = ListenableWorker.a_2.c();
        k_2.d(result, "success()");
        return result;
    }
}
