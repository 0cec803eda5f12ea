/*
 * Builds BackgroundAutoSwitchWorker instances by joining a LaunchHistoryCollector and a
 * LaunchHistoryTracker, taken from stored providers, with the Context and WorkerParameters given
 * when the worker is created. Callers get the factory through create and then call get once per
 * worker. Both get and direct callers end in newInstance, which is the plain constructor call.
 */
package com.samsung.android.app.twatchmanager.autoswitch;

import android.content.Context;

import androidx.work.WorkerParameters;

import com.samsung.android.app.watchmanager.setupwizard.history.domain.LaunchHistoryCollector;
import com.samsung.android.app.watchmanager.setupwizard.history.domain.LaunchHistoryTracker;

import dagger.internal.Provider;

public final class BackgroundAutoSwitchWorker_Factory {
   private final Provider<LaunchHistoryCollector> launchHistoryCollectorProvider;
   private final Provider<LaunchHistoryTracker> launchHistoryTrackerProvider;

   /**
    * Private, so instances come only from create.
    */
   private BackgroundAutoSwitchWorker_Factory(Provider<LaunchHistoryCollector> launchHistoryCollectorProvider, Provider<LaunchHistoryTracker> launchHistoryTrackerProvider) {
      this.launchHistoryCollectorProvider = launchHistoryCollectorProvider;
      this.launchHistoryTrackerProvider = launchHistoryTrackerProvider;
   }

   public static BackgroundAutoSwitchWorker_Factory create(Provider<LaunchHistoryCollector> launchHistoryCollectorProvider, Provider<LaunchHistoryTracker> launchHistoryTrackerProvider) {
      return new BackgroundAutoSwitchWorker_Factory(launchHistoryCollectorProvider, launchHistoryTrackerProvider);
   }

   public static BackgroundAutoSwitchWorker newInstance(LaunchHistoryCollector collector, LaunchHistoryTracker tracker, Context context, WorkerParameters parameters) {
      return new BackgroundAutoSwitchWorker(collector, tracker, context, parameters);
   }

   /**
    * Queries both providers on every call, collector first and then tracker, so each worker
    * receives whatever those providers return at that moment.
    */
   public BackgroundAutoSwitchWorker get(Context context, WorkerParameters parameters) {
      return newInstance(this.launchHistoryCollectorProvider.get(), this.launchHistoryTrackerProvider.get(), context, parameters);
   }
}
