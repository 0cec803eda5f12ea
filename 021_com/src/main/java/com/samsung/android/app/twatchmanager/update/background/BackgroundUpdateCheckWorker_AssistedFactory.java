/*
 * Declares the assisted factory type used to build a BackgroundUpdateCheckWorker from a Context
 * and WorkerParameters supplied when the worker is created.
 */
package com.samsung.android.app.twatchmanager.update.background;

import android.content.Context;

import androidx.work.WorkerParameters;

import androidx.hilt.work.WorkerAssistedFactory;
import androidx.work.ListenableWorker;

public interface BackgroundUpdateCheckWorker_AssistedFactory extends WorkerAssistedFactory {
    @Override
    ListenableWorker create(Context context, WorkerParameters workerParameters);
}
