package com.samsung.android.app.twatchmanager.update.background;

import android.content.Context;

import androidx.work.WorkerParameters;

import e3.u_2;

import r1.b_2;

/**
 * Implementations may narrow the return type, as the Impl does with BackgroundUpdateCheckWorker.
 */
public interface BackgroundUpdateCheckWorker_AssistedFactory extends b_2 {
    @Override
    u_2 create(Context context, WorkerParameters workerParameters);
}
