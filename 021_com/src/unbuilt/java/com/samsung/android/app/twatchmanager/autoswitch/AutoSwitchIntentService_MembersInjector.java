/*
 * Fills the LaunchHistoryCollector, LaunchHistoryTracker and LaunchIntentRepository fields of an
 * AutoSwitchIntentService from three stored providers. A caller gets an injector through create
 * and calls injectMembers on a service. Each static inject method writes one field and can also be
 * used on its own with a value the caller already has. Nothing here reads those fields, so the
 * service must not use them before injection has run.
 */
package com.samsung.android.app.twatchmanager.autoswitch;

import injectors.MembersInjector;

import com.samsung.android.app.watchmanager.setupwizard.history.domain.LaunchHistoryCollector;
import com.samsung.android.app.watchmanager.setupwizard.history.domain.LaunchHistoryTracker;
import com.samsung.android.app.watchmanager.setupwizard.launch.repository.LaunchIntentRepository;

import providers.Provider;

public final class AutoSwitchIntentService_MembersInjector implements MembersInjector<AutoSwitchIntentService> {
   private final Provider<LaunchHistoryCollector> launchHistoryCollectorProvider;
   private final Provider<LaunchHistoryTracker> launchHistoryTrackerProvider;
   private final Provider<LaunchIntentRepository> launchIntentRepositoryProvider;

   /**
    * Private, so instances come only from create; the providers are kept unresolved until
    * injectMembers runs.
    */
   private AutoSwitchIntentService_MembersInjector(Provider<LaunchHistoryCollector> launchHistoryCollectorProvider, Provider<LaunchHistoryTracker> launchHistoryTrackerProvider, Provider<LaunchIntentRepository> launchIntentRepositoryProvider) {
      this.launchHistoryCollectorProvider = launchHistoryCollectorProvider;
      this.launchHistoryTrackerProvider = launchHistoryTrackerProvider;
      this.launchIntentRepositoryProvider = launchIntentRepositoryProvider;
   }

   public static MembersInjector<AutoSwitchIntentService> create(Provider<LaunchHistoryCollector> launchHistoryCollectorProvider, Provider<LaunchHistoryTracker> launchHistoryTrackerProvider, Provider<LaunchIntentRepository> launchIntentRepositoryProvider) {
      return new AutoSwitchIntentService_MembersInjector(launchHistoryCollectorProvider, launchHistoryTrackerProvider, launchIntentRepositoryProvider);
   }

   /**
    * Assigns the field directly, so the service's field must be accessible from this package
    * rather than private.
    */
   public static void injectLaunchHistoryCollector(AutoSwitchIntentService service, LaunchHistoryCollector launchHistoryCollector) {
      service.launchHistoryCollector = launchHistoryCollector;
   }

   public static void injectLaunchHistoryTracker(AutoSwitchIntentService service, LaunchHistoryTracker launchHistoryTracker) {
      service.launchHistoryTracker = launchHistoryTracker;
   }

   public static void injectLaunchIntentRepository(AutoSwitchIntentService service, LaunchIntentRepository launchIntentRepository) {
      service.launchIntentRepository = launchIntentRepository;
   }

   /**
    * Resolves each provider at call time and assigns the results in a fixed order: collector, then
    * tracker, then repository. Calling it a second time fetches and assigns all three again.
    */
   public void injectMembers(AutoSwitchIntentService service) {
      injectLaunchHistoryCollector(service, (LaunchHistoryCollector)this.launchHistoryCollectorProvider.get());
      injectLaunchHistoryTracker(service, (LaunchHistoryTracker)this.launchHistoryTrackerProvider.get());
      injectLaunchIntentRepository(service, (LaunchIntentRepository)this.launchIntentRepositoryProvider.get());
   }
}
