/*
 * Adapts BackgroundAutoSwitchWorker_Factory to the assisted-factory interface: create passes the
 * context and parameters straight to the delegate's get, which adds the collaborators it holds.
 * The static methods wrap one new adapter in an InstanceFactory provider.
 */
package com.samsung.android.app.twatchmanager.autoswitch;

import android.content.Context;

import androidx.work.WorkerParameters;

import dagger.internal.InstanceFactory;
import dagger.internal.Provider;

public final class BackgroundAutoSwitchWorker_AssistedFactory_Impl implements BackgroundAutoSwitchWorker_AssistedFactory {
   private final BackgroundAutoSwitchWorker_Factory delegateFactory;

   public BackgroundAutoSwitchWorker_AssistedFactory_Impl(BackgroundAutoSwitchWorker_Factory delegateFactory) {
      this.delegateFactory = delegateFactory;
   }

   /**
    * Each call builds a new adapter, and the returned provider then hands back that same adapter
    * on every get.
    */
   public static Provider<BackgroundAutoSwitchWorker_AssistedFactory> createFactoryProvider(BackgroundAutoSwitchWorker_Factory factory) {
      return InstanceFactory.create(new BackgroundAutoSwitchWorker_AssistedFactory_Impl(factory));
   }

   @Override
   public BackgroundAutoSwitchWorker create(Context context, WorkerParameters parameters) {
      return this.delegateFactory.get(context, parameters);
   }

   /**
    * Same as createFactoryProvider, but the result is typed as a javax.inject.Provider.
    */
   public static javax.inject.Provider<BackgroundAutoSwitchWorker_AssistedFactory> create(BackgroundAutoSwitchWorker_Factory factory) {
      return InstanceFactory.create(new BackgroundAutoSwitchWorker_AssistedFactory_Impl(factory));
   }
}
