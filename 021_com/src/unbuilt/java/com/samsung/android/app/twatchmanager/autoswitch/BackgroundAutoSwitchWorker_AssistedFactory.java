package com.samsung.android.app.twatchmanager.autoswitch;

import android.content.Context;

import androidx.work.WorkerParameters;

import workers.ListenableWorker;

import factories.DisconnectTask;

/**
 * Context and WorkerParameters are passed at call time; the other worker dependencies come from
 * the delegate factory.
 */
public interface BackgroundAutoSwitchWorker_AssistedFactory extends DisconnectTask {
   @Override
   ListenableWorker create(Context context, WorkerParameters parameters);
}
