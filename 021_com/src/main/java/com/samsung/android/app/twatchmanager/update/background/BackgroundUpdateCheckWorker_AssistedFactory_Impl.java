/*
 * Implements the assisted factory by passing each create call to
 * BackgroundUpdateCheckWorker_Factory. That factory supplies the injected dependencies, while the
 * Context and WorkerParameters come from the caller.
 */
package com.samsung.android.app.twatchmanager.update.background;

import android.content.Context;

import androidx.work.WorkerParameters;

import dagger.internal.InstanceFactory;
import dagger.internal.Provider;

public final class BackgroundUpdateCheckWorker_AssistedFactory_Impl implements BackgroundUpdateCheckWorker_AssistedFactory {
    private final BackgroundUpdateCheckWorker_Factory delegateFactory;

    public BackgroundUpdateCheckWorker_AssistedFactory_Impl(BackgroundUpdateCheckWorker_Factory backgroundUpdateCheckWorker_Factory) {
        this.delegateFactory = backgroundUpdateCheckWorker_Factory;
    }

    /**
     * Both static methods wrap one new instance in an InstanceFactory, so the provider returns
     * that same instance on every get. They differ only in the Provider type they return.
     */
    public static Provider createFactoryProvider(BackgroundUpdateCheckWorker_Factory backgroundUpdateCheckWorker_Factory) {
        return InstanceFactory.create(new BackgroundUpdateCheckWorker_AssistedFactory_Impl(backgroundUpdateCheckWorker_Factory));
    }

    public static javax.inject.Provider create(BackgroundUpdateCheckWorker_Factory backgroundUpdateCheckWorker_Factory) {
        return InstanceFactory.create(new BackgroundUpdateCheckWorker_AssistedFactory_Impl(backgroundUpdateCheckWorker_Factory));
    }

    @Override
    public BackgroundUpdateCheckWorker create(Context context, WorkerParameters workerParameters) {
        return this.delegateFactory.get(context, workerParameters);
    }
}
