/*
 * Declares the assisted factory for the background auto-switch worker, which turns a Context and
 * WorkerParameters into a ListenableWorker.
 */
package com.samsung.android.app.twatchmanager.autoswitch;

import android.content.Context;

import androidx.work.WorkerParameters;

import androidx.hilt.work.WorkerAssistedFactory;
import androidx.work.ListenableWorker;

public interface BackgroundAutoSwitchWorker_AssistedFactory extends WorkerAssistedFactory {
   @Override
   ListenableWorker create(Context context, WorkerParameters parameters);
}
