/*
 * Builds the application's dependency graph as a tree of nested components: a root made through
 * Builder, then retained-activity, activity, fragment, view, view-with-fragment, service and
 * view-model components, each created by its own builder from its parent and keeping references to
 * every ancestor it came from. Components with bindings hold Provider fields that their initialize
 * method fills with SwitchingProvider instances, which map an integer id to the code that
 * constructs one binding. DoubleCheck or SingleCheck wrappers then cache the result, so one
 * instance lives as long as that component. Receivers, the application, an activity, fragments and
 * a service get their dependencies through the inject methods, which call the matching
 * MembersInjector statics with values drawn from these providers. A component must be fully
 * constructed before any provider's get runs, because a SwitchingProvider reads its sibling
 * provider fields only at get time.
 */
package com.samsung.android.app.twatchmanager;

import com.samsung.android.app.twatchmanager.plugininfoservice.PluginInfoProvideService_MembersInjector;
import com.samsung.android.app.twatchmanager.plugininfoservice.PluginInfoProvideService;
import com.samsung.android.app.watchmanager.setupwizard.downloadinstall.LoadingFragment_MembersInjector;
import com.samsung.android.app.watchmanager.setupwizard.downloadinstall.LoadingFragment;
import com.samsung.android.app.watchmanager.setupwizard.downloadinstall.AppUpdateFragment_MembersInjector;
import com.samsung.android.app.watchmanager.setupwizard.downloadinstall.AppUpdateFragment;
import com.samsung.android.app.watchmanager.setupwizard.downloadinstall.ChinaSecurityOptionGuideFragment;
import com.samsung.android.app.watchmanager.setupwizard.downloadinstall.ChinaSecurityOptionGuideFragment_MembersInjector;
import androidx.hilt.work.HiltWorkerFactory;
import androidx.hilt.work.WorkerAssistedFactory;
import androidx.work.ListenableWorker;
import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.lifecycle.RetainedLifecycleImpl;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.SingleCheck;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;
import androidx.work.WorkerParameters;

import com.samsung.android.app.twatchmanager.autoswitch.BackgroundAutoSwitchWorker;
import com.samsung.android.app.twatchmanager.autoswitch.BackgroundAutoSwitchWorker_AssistedFactory;
import com.samsung.android.app.twatchmanager.receiver.CommonStaticReceiver;
import com.samsung.android.app.twatchmanager.receiver.CommonStaticReceiver_MembersInjector;
import com.samsung.android.app.twatchmanager.update.UpdateCheckingReceiver;
import com.samsung.android.app.twatchmanager.update.UpdateCheckingReceiver_MembersInjector;
import com.samsung.android.app.twatchmanager.update.background.BackgroundUpdateCheckWorker;
import com.samsung.android.app.twatchmanager.update.background.BackgroundUpdateCheckWorker_AssistedFactory;
import com.samsung.android.app.watchmanager.data.db.DeviceDataBase;
import com.samsung.android.app.watchmanager.data.db.dao.device.AppDao;
import com.samsung.android.app.watchmanager.data.db.dao.device.AutoSwitchDao;
import com.samsung.android.app.watchmanager.data.db.dao.device.DeviceDao;
import com.samsung.android.app.watchmanager.data.db.dao.device.SettingsDao;
import com.samsung.android.app.watchmanager.data.db.dao.device.SmartSwitchDao;
import com.samsung.android.app.watchmanager.data.ipc.ManageAppDataSource;
import com.samsung.android.app.watchmanager.di.DeviceDatabaseModule;
import com.samsung.android.app.watchmanager.setupwizard.activity.BasePluginStartActivity;
import com.samsung.android.app.watchmanager.setupwizard.activity.BasePluginStartActivity_MembersInjector;
import com.samsung.android.app.watchmanager.setupwizard.activity.fragment.FragmentUpdater;
import com.samsung.android.app.watchmanager.setupwizard.settings.UpdateSettingFragment;
import com.samsung.android.app.watchmanager.setupwizard.settings.UpdateSettingFragment_MembersInjector;
import com.samsung.android.app.watchmanager.setupwizard.appinfo.domain.PluginUsageTracker;
import com.samsung.android.app.watchmanager.setupwizard.appinfo.domain.PluginUsageTrackerImpl;
import com.samsung.android.app.watchmanager.setupwizard.appinfo.domain.UnusedPluginProvider;
import com.samsung.android.app.watchmanager.setupwizard.appinfo.domain.UnusedPluginProviderImpl;
import com.samsung.android.app.watchmanager.setupwizard.appinfo.module.AppInfoDomainModule;
import com.samsung.android.app.watchmanager.setupwizard.appinfo.module.AppInfoDomainModule_ProvideDevicePluginUsedCheckerFactory;
import com.samsung.android.app.watchmanager.setupwizard.appinfo.module.AppInfoDomainModule_ProvideUnusedPluginProviderImplFactory;
import com.samsung.android.app.watchmanager.setupwizard.appinfo.module.ProvideModule_ProvideWearableDeviceRuleFactoryFactory;
import com.samsung.android.app.watchmanager.setupwizard.appinfo.repository.AppInfoRepository;
import com.samsung.android.app.watchmanager.setupwizard.appinfo.repository.AppInfoRepositoryImpl;
import com.samsung.android.app.watchmanager.setupwizard.history.domain.LaunchHistoryCollector;
import com.samsung.android.app.watchmanager.setupwizard.history.domain.LaunchHistoryCollectorImpl;
import com.samsung.android.app.watchmanager.setupwizard.history.domain.LaunchHistoryRepository;
import com.samsung.android.app.watchmanager.setupwizard.history.domain.LaunchHistoryTracker;
import com.samsung.android.app.watchmanager.setupwizard.history.domain.LaunchHistoryTrackerImpl;
import com.samsung.android.app.watchmanager.setupwizard.history.hilt.module.LaunchHistoryDomainModule;
import com.samsung.android.app.watchmanager.setupwizard.history.hilt.module.LaunchHistoryDomainModule_ProvideLaunchHistoryCollectorFactory;
import com.samsung.android.app.watchmanager.setupwizard.history.hilt.module.LaunchHistoryDomainModule_ProvideLaunchHistoryTrackerFactory;
import com.samsung.android.app.watchmanager.setupwizard.history.repository.LaunchHistoryRepositoryImpl;
import com.samsung.android.app.watchmanager.setupwizard.launch.domain.ConnectionRequestChecker;
import com.samsung.android.app.watchmanager.setupwizard.launch.domain.ConnectionRequestCheckerImpl;
import com.samsung.android.app.watchmanager.setupwizard.launch.domain.DisplayFragmentChecker;
import com.samsung.android.app.watchmanager.setupwizard.launch.domain.DisplayFragmentCheckerImpl;
import com.samsung.android.app.watchmanager.setupwizard.launch.domain.PluginLaunchChecker;
import com.samsung.android.app.watchmanager.setupwizard.launch.domain.PluginLaunchCheckerImpl;
import com.samsung.android.app.watchmanager.setupwizard.launch.domain.PurposeDeterminer;
import com.samsung.android.app.watchmanager.setupwizard.launch.domain.PurposeDeterminerImpl;
import com.samsung.android.app.watchmanager.setupwizard.launch.repository.LaunchIntentRepository;
import com.samsung.android.app.watchmanager.setupwizard.launch.repository.LaunchIntentRepositoryImpl;
import com.samsung.android.app.watchmanager.setupwizard.pairing.transfer.WatchTransferPresenter;
import com.samsung.android.app.watchmanager.setupwizard.pairing.transfer.WatchTransferRequester;
import com.samsung.android.app.watchmanager.setupwizard.pairing.transfer.WatchTransferRequesterModule_ProvideBLEDeviceManagerFactory;
import com.samsung.android.app.watchmanager.setupwizard.pairing.transfer.WatchTransferRequesterModule_ProvideWatchTransferRequesterFactory;
import com.samsung.android.app.watchmanager.setupwizard.pairing.transfer.WatchTransferRequesterModule_ProvideWearableDeviceFactory;
import com.samsung.android.app.watchmanager.switching.SwitchingEventReceiver;
import com.samsung.android.app.watchmanager.switching.SwitchingEventReceiver_MembersInjector;

import dagger.hilt.android.internal.managers.SavedStateHandleHolder;

import java.util.Collections;
import com.samsung.android.app.watchmanager.setupwizard.searching.DeviceListFragment;
import com.samsung.android.app.watchmanager.setupwizard.searching.DeviceListFragment_MembersInjector;
import com.samsung.android.app.watchmanager.setupwizard.downloadinstall.HMConnectFragment;
import com.samsung.android.app.watchmanager.setupwizard.downloadinstall.HMConnectFragment_MembersInjector;
import com.samsung.android.app.watchmanager.setupwizard.settings.ManageDevicesFragment;
import com.samsung.android.app.watchmanager.setupwizard.settings.ManageDevicesFragment_MembersInjector;
import com.samsung.android.app.watchmanager.setupwizard.downloadinstall.NetworkConnectionFragment;
import com.samsung.android.app.watchmanager.setupwizard.downloadinstall.NetworkConnectionFragment_MembersInjector;
import com.samsung.android.app.watchmanager.setupwizard.pairing.PairingFailDialogFragment;
import com.samsung.android.app.watchmanager.setupwizard.pairing.PairingFailDialogFragment_MembersInjector;
import com.samsung.android.app.watchmanager.setupwizard.pairing.PairingFragment;
import com.samsung.android.app.watchmanager.setupwizard.pairing.PairingFragment_MembersInjector;
import com.samsung.android.app.watchmanager.setupwizard.pairing.RingChargingGuideFragment;
import com.samsung.android.app.watchmanager.setupwizard.pairing.RingChargingGuideFragment_MembersInjector;
import com.samsung.android.app.watchmanager.setupwizard.pairing.RingRePairingGuideFragment;
import com.samsung.android.app.watchmanager.setupwizard.pairing.RingRePairingGuideFragment_MembersInjector;
import com.samsung.android.app.watchmanager.setupwizard.pairing.transfer.WatchTransferFragment;
import com.samsung.android.app.watchmanager.setupwizard.pairing.transfer.WatchTransferFragment_MembersInjector;
import com.samsung.android.app.watchmanager.setupwizard.welcome.WelcomeFragment;
import com.samsung.android.app.watchmanager.setupwizard.welcome.WelcomeFragment_MembersInjector;
import com.samsung.android.app.watchmanager.setupwizard.launch.domain.PluginLauncher_Factory;
import com.samsung.android.app.watchmanager.setupwizard.launch.repository.PluginLaunchModeStore;
import com.samsung.android.app.watchmanager.setupwizard.launch.repository.PluginLaunchModeStore_Factory;
import com.samsung.android.app.twatchmanager.update.PluginActivityStarter;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Holds no state of its own; only the static builder method and the nested component classes are
 * used, and the private constructor keeps it from being instantiated.
 */
public final class DaggerTWatchManagerApplication_HiltComponents_SingletonC {

    private DaggerTWatchManagerApplication_HiltComponents_SingletonC() {
    }

    /**
     * Starts building the root component; the int argument only selects the public Builder
     * constructor, which forwards to the private one.
     */
    public static Builder builder() {
        return new Builder(0);
    }

    /**
     * Collects the three modules the root component needs; two of them fall back to new instances
     * in build, while the application-context module must be supplied by the caller.
     */
    public static final class Builder {

        /**
         * Stays null until its setter is called; build replaces a null value with a new
         * AppInfoDomainModule.
         */
        private AppInfoDomainModule appInfoDomainModule;

        /**
         * Required: build refuses to continue while this is null, because the context-based
         * bindings for ids 2, 10 and 12 read it.
         */
        private ApplicationContextModule applicationContextModule;

        /**
         * Stays null until its setter is called; build replaces a null value with a new
         * LaunchHistoryDomainModule.
         */
        private LaunchHistoryDomainModule launchHistoryDomainModule;

        /**
         * The int parameter is ignored; it exists so the static builder method can reach the
         * private constructor.
         */
        public Builder(int i) {
            this();
        }

        public Builder appInfoDomainModule(AppInfoDomainModule appInfoDomainModule) {
            // getClass throws NullPointerException when the argument is null, so null is never
            // stored; not calling the setter at all is how a caller gets the default module from
            // build.
            appInfoDomainModule.getClass();
            this.appInfoDomainModule = appInfoDomainModule;
            return this;
        }

        public Builder applicationContextModule(ApplicationContextModule applicationContextModule) {
            // Rejects null with the same getClass check; this is the one module build cannot
            // default.
            applicationContextModule.getClass();
            this.applicationContextModule = applicationContextModule;
            return this;
        }

        public TWatchManagerApplication_HiltComponents.SingletonC build() {
            // Defaults are filled in only at build time, and the modules are then handed to the
            // new component, so calling a setter after build does not change a component already
            // returned.
            if (this.appInfoDomainModule == null) {
                this.appInfoDomainModule = new AppInfoDomainModule();
            }
            // Throws IllegalStateException when applicationContextModule was never set, before any
            // component is created.
            Preconditions.checkBuilderRequirement(this.applicationContextModule, ApplicationContextModule.class);
            if (this.launchHistoryDomainModule == null) {
                this.launchHistoryDomainModule = new LaunchHistoryDomainModule();
            }
            // Every build call creates a separate root with its own caches, so two builds would
            // hold two databases, two intent repositories and two sets of trackers.
            return new SingletonCImpl(this.appInfoDomainModule, this.applicationContextModule, this.launchHistoryDomainModule);
        }

        public Builder launchHistoryDomainModule(LaunchHistoryDomainModule launchHistoryDomainModule) {
            // Rejects null with the same getClass check as the other setters.
            launchHistoryDomainModule.getClass();
            this.launchHistoryDomainModule = launchHistoryDomainModule;
            return this;
        }

        private Builder() {
        }
    }

    /**
     * Root component: its Provider fields are assigned inside initialize before the constructor
     * returns, and nested SwitchingProviders, child components and the worker factories read them
     * directly.
     */
    public static final class SingletonCImpl extends TWatchManagerApplication_HiltComponents.SingletonC {
        /**
         * Every Provider field below is a caching wrapper around a SwitchingProvider, except
         * launchHistoryRepositoryImplProvider, which holds the bare id-2 SwitchingProvider and so
         * yields a new object on each get.
         */
        Provider appInfoRepositoryImplProvider;
        Provider backgroundAutoSwitchWorker_AssistedFactoryProvider;
        Provider backgroundUpdateCheckWorker_AssistedFactoryProvider;
        Provider bindLaunchHistoryRepositoryProvider;
        Provider launchHistoryCollectorImplProvider;
        Provider launchHistoryRepositoryImplProvider;
        Provider launchHistoryTrackerImplProvider;
        Provider launchIntentRepositoryImplProvider;
        Provider manageAppDataSourceProvider;
        Provider pluginUsageTrackerImplProvider;
        Provider provideDatabaseProvider;
        Provider provideDevicePluginUsedCheckerProvider;
        Provider provideUnusedPluginProviderImplProvider;
        Provider unusedPluginProviderImplProvider;
        /**
         * Self-reference handed to each SwitchingProvider so its get can read the sibling provider
         * fields and the stored modules.
         */
        private final SingletonCImpl singletonCImpl = this;
        /**
         * The three modules are kept because SwitchingProvider cases and launchHistoryCollector
         * and launchHistoryTracker pass them to module provide methods at get time, long after
         * construction.
         */
        private final LaunchHistoryDomainModule launchHistoryDomainModule;
        private final ApplicationContextModule applicationContextModule;
        private final AppInfoDomainModule appInfoDomainModule;

        /**
         * Stores the modules before initialize so everything a SwitchingProvider reads exists
         * before any get can run; no dependency object is built here, only the providers that will
         * build them.
         */
        public SingletonCImpl(AppInfoDomainModule appInfoDomainModule, ApplicationContextModule applicationContextModule, LaunchHistoryDomainModule launchHistoryDomainModule) {
            this.launchHistoryDomainModule = launchHistoryDomainModule;
            this.applicationContextModule = applicationContextModule;
            this.appInfoDomainModule = appInfoDomainModule;
            initialize(appInfoDomainModule, applicationContextModule, launchHistoryDomainModule);
        }

        private CommonStaticReceiver injectCommonStaticReceiver2(CommonStaticReceiver commonStaticReceiver) {
            // Gives the receiver the component's single LaunchIntentRepositoryImpl, the same
            // object that activities, fragments and the transfer presenter under this root
            // receive.
            CommonStaticReceiver_MembersInjector.injectLaunchIntentRepository(commonStaticReceiver, (LaunchIntentRepository) this.launchIntentRepositoryImplProvider.get());
            return commonStaticReceiver;
        }

        private SwitchingEventReceiver injectSwitchingEventReceiver2(SwitchingEventReceiver switchingEventReceiver) {
            // launchHistoryTracker routes the cached LaunchHistoryTrackerImpl through the module's
            // provide method, so the receiver starts from the same impl the workers, service and
            // fragments use.
            SwitchingEventReceiver_MembersInjector.injectLaunchHistoryTracker(switchingEventReceiver, launchHistoryTracker());
            return switchingEventReceiver;
        }

        private TWatchManagerApplication injectTWatchManagerApplication2(TWatchManagerApplication tWatchManagerApplication) {
            // Sets the application's worker factory to a newly built HiltWorkerFactory; the
            // assisted worker factories inside it are the component's cached ones, so building a
            // second HiltWorkerFactory would not create new worker factories.
            TWatchManagerApplication_MembersInjector.injectWorkerFactory(tWatchManagerApplication, hiltWorkerFactory());
            return tWatchManagerApplication;
        }

        private UpdateCheckingReceiver injectUpdateCheckingReceiver2(UpdateCheckingReceiver updateCheckingReceiver) {
            // Same tracker path as the switching-event receiver.
            UpdateCheckingReceiver_MembersInjector.injectLaunchHistoryTracker(updateCheckingReceiver, launchHistoryTracker());
            return updateCheckingReceiver;
        }

        private void initialize(AppInfoDomainModule appInfoDomainModule, ApplicationContextModule applicationContextModule, LaunchHistoryDomainModule launchHistoryDomainModule) {
            // Both worker-factory holders below are single-check providers. Those
            // two holders are built directly, unlike the other bindings, which go through
            // DoubleCheck.a.
            // The collector (case 1) and the tracker (case 3) both fetch their repository through
            // bindLaunchHistoryRepositoryProvider, the wrapped provider, never through
            // launchHistoryRepositoryImplProvider, which keeps the bare SwitchingProvider for case
            // 2. Any reuse the wrapper gives therefore covers both consumers. A case pointed at
            // the bare field would get a new LaunchHistoryRepositoryImpl on every lookup, because
            // case 2 calls new each time.
            this.bindLaunchHistoryRepositoryProvider = DoubleCheck.provider(this.launchHistoryRepositoryImplProvider = new SwitchingProvider(this.singletonCImpl, 2));
            // One collector per root: DoubleCheck runs the id-1 case at most once, under a lock on
            // first use, and returns the cached result on later gets.
            this.launchHistoryCollectorImplProvider = DoubleCheck.provider(new SwitchingProvider(this.singletonCImpl, 1));
            // One tracker per root, built the same way as the collector and fed from the same
            // wrapped repository provider.
            this.launchHistoryTrackerImplProvider = DoubleCheck.provider(new SwitchingProvider(this.singletonCImpl, 3));
            // Worker factories are wrapped in single-check providers that start uninitialized
            SwitchingProvider switchingProvider = new SwitchingProvider(this.singletonCImpl, 0);
            // SingleCheck also caches, but without locking, so two threads racing on the first get
            // may each build a factory before the cached value settles.
            Provider autoSwitchFactoryProvider = SingleCheck.provider(switchingProvider);
            this.backgroundAutoSwitchWorker_AssistedFactoryProvider = autoSwitchFactoryProvider;
            // Ids 6 and 9 both read this provider, so the plugin usage tracker and the unused
            // plugin provider share one AppInfoRepositoryImpl.
            this.appInfoRepositoryImplProvider = DoubleCheck.provider(new SwitchingProvider(this.singletonCImpl, 7));
            this.pluginUsageTrackerImplProvider = DoubleCheck.provider(new SwitchingProvider(this.singletonCImpl, 6));
            // Trace of a first get here: id 5 asks the module to provide from the id-6 tracker, id
            // 6 builds PluginUsageTrackerImpl from the id-7 repository, and id 7 builds
            // AppInfoRepositoryImpl; each step caches, so a second get returns the first result
            // without constructing anything.
            this.provideDevicePluginUsedCheckerProvider = DoubleCheck.provider(new SwitchingProvider(this.singletonCImpl, 5));
            this.unusedPluginProviderImplProvider = DoubleCheck.provider(new SwitchingProvider(this.singletonCImpl, 9));
            // Same shape as the usage checker: id 8 passes the cached id-9
            // UnusedPluginProviderImpl through the module's provide method, and id 9 reads the
            // shared id-7 repository.
            this.provideUnusedPluginProviderImplProvider = DoubleCheck.provider(new SwitchingProvider(this.singletonCImpl, 8));
            // ManageAppDataSource is built once from the application context; the update-check
            // worker and the manage-devices fragment receive this same object.
            this.manageAppDataSourceProvider = DoubleCheck.provider(new SwitchingProvider(this.singletonCImpl, 10));
            SwitchingProvider switchingProvider2 = new SwitchingProvider(this.singletonCImpl, 4);
            // The update worker factory made by id 4 resolves its three dependencies on each
            // create call, not when the factory itself is built.
            Provider updateCheckFactoryProvider = SingleCheck.provider(switchingProvider2);
            this.backgroundUpdateCheckWorker_AssistedFactoryProvider = updateCheckFactoryProvider;
            // One LaunchIntentRepositoryImpl per root; it is the most widely shared binding, read
            // by a receiver, the activity's checkers and determiner, most fragments and the
            // transfer presenter.
            this.launchIntentRepositoryImplProvider = DoubleCheck.provider(new SwitchingProvider(this.singletonCImpl, 11));
            // The database is opened lazily on the first get from any DAO accessor or
            // deviceDataBase, and the same object serves every later call.
            this.provideDatabaseProvider = DoubleCheck.provider(new SwitchingProvider(this.singletonCImpl, 12));
        }

        @Override
        public AppDao appDao() {
            // The module is called on each invocation, but every call passes the same cached
            // DeviceDataBase, so all DAO accessors work from one database object.
            return DeviceDatabaseModule.INSTANCE.provideAppDao((DeviceDataBase) this.provideDatabaseProvider.get());
        }

        @Override
        public AutoSwitchDao autoSwitchDao() {
            return DeviceDatabaseModule.INSTANCE.provideAutoSwitchDao((DeviceDataBase) this.provideDatabaseProvider.get());
        }

        @Override
        public DeviceDao deviceDao() {
            return DeviceDatabaseModule.INSTANCE.provideDeviceDao((DeviceDataBase) this.provideDatabaseProvider.get());
        }

        @Override
        public DeviceDataBase deviceDataBase() {
            // Returns the cached database directly, the same object the DAO accessors hand to the
            // module.
            return (DeviceDataBase) this.provideDatabaseProvider.get();
        }

        @Override
        public Set<Boolean> getDisableFragmentGetContextFix() {
            // Always empty; nothing in this component contributes a value to this set.
            return Collections.EMPTY_SET;
        }

        @Override
        public UnusedPluginProvider getUnusedPluginProvider() {
            // Returns the module-provided unused plugin provider from id 8, cached for the root's
            // lifetime and shared with the update worker and the manage-devices fragment.
            return (UnusedPluginProvider) this.provideUnusedPluginProviderImplProvider.get();
        }

        /**
         * Every call builds a new HiltWorkerFactory around a freshly built map. Its one use here is the
         * worker factory injected into the application at 214.
         */
        public HiltWorkerFactory hiltWorkerFactory() {
            return new HiltWorkerFactory(mapOfStringAndProviderOfWorkerAssistedFactoryOf());
        }

        public Map<String, javax.inject.Provider<WorkerAssistedFactory<? extends ListenableWorker>>> mapOfStringAndProviderOfWorkerAssistedFactoryOf() {
            // Insertion order is kept; the keys are fully qualified worker class names, which
            // HiltWorkerFactory matches against the class name WorkManager asks it to create.
            Map map = new LinkedHashMap<>(3);
            // The map holds the providers themselves, not factories, so each assisted factory is
            // built only when a worker of that class is first requested.
            map.put("com.samsung.android.app.twatchmanager.autoswitch.BackgroundAutoSwitchWorker", this.backgroundAutoSwitchWorker_AssistedFactoryProvider);
            map.put("com.samsung.android.app.twatchmanager.update.background.BackgroundUpdateCheckWorker", this.backgroundUpdateCheckWorker_AssistedFactoryProvider);
            if (map.isEmpty()) {
                return Collections.EMPTY_MAP;
            }
            // Wrapped read-only, so the worker factory cannot gain or lose entries after it is
            // created.
            return Collections.unmodifiableMap(map);
        }

        @Override
        public void injectCommonStaticReceiver(CommonStaticReceiver commonStaticReceiver) {
            // The public inject methods only delegate to private helpers, which fill the given
            // object's fields in place and return that same object.
            injectCommonStaticReceiver2(commonStaticReceiver);
        }

        @Override
        public void injectSwitchingEventReceiver(SwitchingEventReceiver switchingEventReceiver) {
            injectSwitchingEventReceiver2(switchingEventReceiver);
        }

        @Override
        public void injectTWatchManagerApplication(TWatchManagerApplication tWatchManagerApplication) {
            injectTWatchManagerApplication2(tWatchManagerApplication);
        }

        @Override
        public void injectUpdateCheckingReceiver(UpdateCheckingReceiver updateCheckingReceiver) {
            injectUpdateCheckingReceiver2(updateCheckingReceiver);
        }

        public LaunchHistoryCollector launchHistoryCollector() {
            // The collector impl comes from the DoubleCheck cache and is passed with the module to
            // the module's provide method on every call, so all callers start from one impl
            // instance.
            return LaunchHistoryDomainModule_ProvideLaunchHistoryCollectorFactory.provideLaunchHistoryCollector(this.launchHistoryDomainModule, (LaunchHistoryCollectorImpl) this.launchHistoryCollectorImplProvider.get());
        }

        public LaunchHistoryTracker launchHistoryTracker() {
            // Same path for the tracker; its callers include both receivers, the service, the
            // auto-switch worker, the plugin start activity and several fragments.
            return LaunchHistoryDomainModule_ProvideLaunchHistoryTrackerFactory.provideLaunchHistoryTracker(this.launchHistoryDomainModule, (LaunchHistoryTrackerImpl) this.launchHistoryTrackerImplProvider.get());
        }

        @Override
        public ActivityRetainedComponentBuilder retainedComponentBuilder() {
            // Returns a new builder on each call; every retained component it builds gets its own
            // lifecycle instance.
            return new ActivityRetainedCBuilder(this.singletonCImpl, 0);
        }

        @Override
        public ServiceComponentBuilder serviceComponentBuilder() {
            // Returns a new service builder on each call; the resulting service component caches
            // nothing and reads all values from this root.
            return new ServiceCBuilder(this.singletonCImpl, 0);
        }

        @Override
        public SettingsDao settingsDao() {
            return DeviceDatabaseModule.INSTANCE.provideSettingsDao((DeviceDataBase) this.provideDatabaseProvider.get());
        }

        @Override
        public SmartSwitchDao smartSwitchDao() {
            return DeviceDatabaseModule.INSTANCE.provideSmartSwitchDao((DeviceDataBase) this.provideDatabaseProvider.get());
        }

        public WatchTransferRequester watchTransferRequester() {
            // Nothing is cached here: each call asks the three module factory methods afresh and
            // builds a requester from the device and BLE manager they return; only the presenter
            // cache in FragmentCImpl limits this to once per fragment component.
            return WatchTransferRequesterModule_ProvideWatchTransferRequesterFactory.provideWatchTransferRequester(WatchTransferRequesterModule_ProvideWearableDeviceFactory.provideWearableDevice(), WatchTransferRequesterModule_ProvideBLEDeviceManagerFactory.provideBLEDeviceManager());
        }

        /**
         * One class stands in for thirteen bindings: the id picks the case in get, and the wrapper
         * chosen in initialize, not this class, decides whether a result is reused.
         */
        public static final class SwitchingProvider<T> implements Provider {
            private final int id;
            private final SingletonCImpl singletonCImpl;

            public SwitchingProvider(SingletonCImpl singletonCImpl, int id) {
                this.singletonCImpl = singletonCImpl;
                this.id = id;
            }

            @Override
            public T get() {
                // Ids are fixed in initialize: 0 auto-switch worker factory, 1 collector, 2
                // history repository, 3 tracker, 4 update worker factory, 5 usage checker, 6 usage
                // tracker impl, 7 app info repository, 8 unused provider, 9 unused provider impl,
                // 10 manage-app source, 11 intent repository, 12 database.
                switch (this.id) {
                    case 0:
                        // The factory object holds no dependencies; collector and tracker are
                        // looked up each time create runs, while the context and worker parameters
                        // come from the WorkManager caller.
                        return (T) new BackgroundAutoSwitchWorker_AssistedFactory() {
                            @Override
                            public BackgroundAutoSwitchWorker create(Context context, WorkerParameters workerParameters) {
                                return new BackgroundAutoSwitchWorker(SwitchingProvider.this.singletonCImpl.launchHistoryCollector(), SwitchingProvider.this.singletonCImpl.launchHistoryTracker(), context, workerParameters);
                            }
                        };
                    case 1:
                        // Dependencies are read here at get time, which is why every provider
                        // field must already be assigned before the first get.
                        return (T) new LaunchHistoryCollectorImpl((LaunchHistoryRepository) this.singletonCImpl.bindLaunchHistoryRepositoryProvider.get());
                    case 2: {
                        // The context comes from the application-context module the root builder
                        // required.
                        Context context = ApplicationContextModule_ProvideContextFactory.provideContext(this.singletonCImpl.applicationContextModule);
                        // Throws NullPointerException if the module returns null, so the
                        // repository is never built without a context.
                        Preconditions.checkNotNullFromProvides(context);
                        // Builds a new repository on each call; only the DoubleCheck in
                        // bindLaunchHistoryRepositoryProvider turns this into one shared instance.
                        return (T) new LaunchHistoryRepositoryImpl(context);
                    }
                    case 3:
                        return (T) new LaunchHistoryTrackerImpl((LaunchHistoryRepository) this.singletonCImpl.bindLaunchHistoryRepositoryProvider.get());
                    case 4:
                        // Like case 0, the factory holds no dependencies; each create fetches the
                        // cached usage checker, unused plugin provider and manage-app source, so
                        // every update worker shares those three objects.
                        return (T) new BackgroundUpdateCheckWorker_AssistedFactory() {
                            @Override
                            public BackgroundUpdateCheckWorker create(Context context, WorkerParameters workerParameters) {
                                return new BackgroundUpdateCheckWorker((PluginUsageTracker) SwitchingProvider.this.singletonCImpl.provideDevicePluginUsedCheckerProvider.get(), (UnusedPluginProvider) SwitchingProvider.this.singletonCImpl.provideUnusedPluginProviderImplProvider.get(), (ManageAppDataSource) SwitchingProvider.this.singletonCImpl.manageAppDataSourceProvider.get(), context, workerParameters);
                            }
                        };
                    case 5:
                        // Passes the module and the cached tracker impl through the module's
                        // provide method; the result is what every injected PluginUsageTracker
                        // field under this root receives.
                        return (T) AppInfoDomainModule_ProvideDevicePluginUsedCheckerFactory.provideDevicePluginUsedChecker(this.singletonCImpl.appInfoDomainModule, (PluginUsageTrackerImpl) this.singletonCImpl.pluginUsageTrackerImplProvider.get());
                    case 6:
                        return (T) new PluginUsageTrackerImpl((AppInfoRepository) this.singletonCImpl.appInfoRepositoryImplProvider.get());
                    case 7:
                        // Has no dependency from this component: the rule factory comes from a
                        // static module method called at construction time.
                        return (T) new AppInfoRepositoryImpl(ProvideModule_ProvideWearableDeviceRuleFactoryFactory.provideWearableDeviceRuleFactory());
                    case 8:
                        return (T) AppInfoDomainModule_ProvideUnusedPluginProviderImplFactory.provideUnusedPluginProviderImpl(this.singletonCImpl.appInfoDomainModule, (UnusedPluginProviderImpl) this.singletonCImpl.unusedPluginProviderImplProvider.get());
                    case 9:
                        return (T) new UnusedPluginProviderImpl((AppInfoRepository) this.singletonCImpl.appInfoRepositoryImplProvider.get());
                    case 10: {
                        // Same context lookup and null check as case 2, used for the manage-app
                        // data source.
                        Context context = ApplicationContextModule_ProvideContextFactory.provideContext(this.singletonCImpl.applicationContextModule);
                        Preconditions.checkNotNullFromProvides(context);
                        return (T) new ManageAppDataSource(context);
                    }
                    case 11:
                        // Takes no arguments, so only the DoubleCheck wrapper makes it one shared
                        // instance across the app.
                        return (T) new LaunchIntentRepositoryImpl();
                    case 12: {
                        Context context = ApplicationContextModule_ProvideContextFactory.provideContext(this.singletonCImpl.applicationContextModule);
                        Preconditions.checkNotNullFromProvides(context);
                        // The module opens the database from the application context; with
                        // DoubleCheck around id 12 this runs at most once per root.
                        return (T) DeviceDatabaseModule.INSTANCE.provideDatabase(context);
                    }
                    default:
                        // Reached only for an id outside 0 to 12; initialize never creates one.
                        throw new AssertionError(this.id);
                }
            }
        }
    }

    /**
     * Service component: it caches nothing of its own and satisfies its one injection entirely
     * from the root's providers and launchHistoryTracker.
     */
    public static final class ServiceCImpl extends TWatchManagerApplication_HiltComponents.ServiceC {
        private final ServiceCImpl serviceCImpl = this;
        private final SingletonCImpl singletonCImpl;

        public ServiceCImpl(SingletonCImpl singletonCImpl, Service service) {
            this.singletonCImpl = singletonCImpl;
        }

        private PluginInfoProvideService injectPluginInfoProvideService2(PluginInfoProvideService pluginInfoProvideService) {
            // The service receives the same usage checker object as activities and fragments
            // because it reads the root's cached provider.
            PluginInfoProvideService_MembersInjector.injectPluginUsageTracker(pluginInfoProvideService, (PluginUsageTracker) this.singletonCImpl.provideDevicePluginUsedCheckerProvider.get());
            PluginInfoProvideService_MembersInjector.injectLaunchHistoryTracker(pluginInfoProvideService, this.singletonCImpl.launchHistoryTracker());
            return pluginInfoProvideService;
        }

        @Override
        public void injectPluginInfoProvideService(PluginInfoProvideService pluginInfoProvideService) {
            injectPluginInfoProvideService2(pluginInfoProvideService);
        }
    }

    /**
     * Builds a retained component; a SavedStateHandleHolder must be set before build.
     */
    public static final class ActivityRetainedCBuilder implements TWatchManagerApplication_HiltComponents.ActivityRetainedC.Builder {
        private SavedStateHandleHolder savedStateHandleHolder;
        private final SingletonCImpl singletonCImpl;

        /**
         * The int parameter is ignored; it only forwards to the private constructor.
         */
        public ActivityRetainedCBuilder(SingletonCImpl singletonCImpl, int i) {
            this(singletonCImpl);
        }

        private ActivityRetainedCBuilder(SingletonCImpl singletonCImpl) {
            this.singletonCImpl = singletonCImpl;
        }

        @Override
        public ActivityRetainedCBuilder savedStateHandleHolder(SavedStateHandleHolder savedStateHandleHolder) {
            // getClass throws NullPointerException on a null holder, so null is never stored.
            savedStateHandleHolder.getClass();
            this.savedStateHandleHolder = savedStateHandleHolder;
            return this;
        }

        @Override
        public TWatchManagerApplication_HiltComponents.ActivityRetainedC build() {
            // Throws IllegalStateException when the holder was never set.
            Preconditions.checkBuilderRequirement(this.savedStateHandleHolder, SavedStateHandleHolder.class);
            return new ActivityRetainedCImpl(this.singletonCImpl, this.savedStateHandleHolder);
        }
    }

    /**
     * Holds only the retained lifecycle; the activity components it creates keep a reference to it
     * and pass it on to their fragment and view-model builders.
     */
    public static final class ActivityRetainedCImpl extends TWatchManagerApplication_HiltComponents.ActivityRetainedC {
        private final ActivityRetainedCImpl activityRetainedCImpl = this;
        Provider provideActivityRetainedLifecycleProvider;
        private final SingletonCImpl singletonCImpl;

        private void initialize(SavedStateHandleHolder savedStateHandleHolder) {
            // One RetainedLifecycleImpl per retained component; getActivityRetainedLifecycle
            // returns that same object on every call.
            this.provideActivityRetainedLifecycleProvider = DoubleCheck.provider(new SwitchingProvider(this.singletonCImpl, this.activityRetainedCImpl, 0));
        }

        @Override
        public ActivityComponentBuilder activityComponentBuilder() {
            // Each call returns a fresh activity builder linked to this retained component and the
            // root.
            return new ActivityCBuilder(this.singletonCImpl, this.activityRetainedCImpl, 0);
        }

        @Override
        public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
            return (ActivityRetainedLifecycle) this.provideActivityRetainedLifecycleProvider.get();
        }

        /**
         * Handles a single binding, id 0, the retained lifecycle.
         */
        public static final class SwitchingProvider<T> implements Provider {
            private final int id;
            private final ActivityRetainedCImpl activityRetainedCImpl;
            private final SingletonCImpl singletonCImpl;

            public SwitchingProvider(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl, int id) {
                this.singletonCImpl = singletonCImpl;
                this.activityRetainedCImpl = activityRetainedCImpl;
                this.id = id;
            }

            @Override
            public T get() {
                // Any id other than 0 is rejected; initialize creates only id 0.
                if (this.id != 0) {
                    throw new AssertionError(this.id);
                }
                return (T) new RetainedLifecycleImpl();
            }
        }

        public ActivityRetainedCImpl(SingletonCImpl singletonCImpl, SavedStateHandleHolder savedStateHandleHolder) {
            this.singletonCImpl = singletonCImpl;
            // The root link is assigned before initialize so the provider created there has every
            // reference it needs.
            initialize(savedStateHandleHolder);
        }
    }

    /**
     * Requires an Activity; the built component keeps it for the fragment updater and the plugin
     * launcher.
     */
    public static final class ActivityCBuilder implements TWatchManagerApplication_HiltComponents.ActivityC.Builder {
        private Activity activity;
        private final ActivityRetainedCImpl activityRetainedCImpl;
        private final SingletonCImpl singletonCImpl;

        public ActivityCBuilder(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl, int i) {
            this(singletonCImpl, activityRetainedCImpl);
        }

        private ActivityCBuilder(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl) {
            this.singletonCImpl = singletonCImpl;
            this.activityRetainedCImpl = activityRetainedCImpl;
        }

        @Override
        public ActivityCBuilder activity(Activity activity) {
            // getClass throws NullPointerException on a null activity, so null is never stored.
            activity.getClass();
            this.activity = activity;
            return this;
        }

        @Override
        public TWatchManagerApplication_HiltComponents.ActivityC build() {
            // Throws IllegalStateException when no activity was set.
            Preconditions.checkBuilderRequirement(this.activity, Activity.class);
            return new ActivityCImpl(this.singletonCImpl, this.activityRetainedCImpl, this.activity);
        }
    }

    /**
     * Activity-scoped component: its five providers cache per activity, so all fragments created
     * under one activity receive the same FragmentUpdater and checker objects.
     */
    public static final class ActivityCImpl extends TWatchManagerApplication_HiltComponents.ActivityC {
        /**
         * Kept for FragmentUpdater (id 4) and for the plugin launcher built while injecting
         * HMConnectFragment.
         */
        private final Activity activity;
        private final ActivityCImpl activityCImpl = this;
        private final ActivityRetainedCImpl activityRetainedCImpl;
        Provider connectionRequestCheckerImplProvider;
        Provider displayFragmentCheckerImplProvider;
        Provider fragmentUpdaterProvider;
        Provider pluginLaunchCheckerImplProvider;
        Provider purposeDeterminerImplProvider;
        private final SingletonCImpl singletonCImpl;

        private void initialize(Activity activity) {
            // Assignment order here does not matter, because id 0 reads ids 1 to 3 only when get
            // is called, which cannot happen until initialize has finished.
            this.displayFragmentCheckerImplProvider = DoubleCheck.provider(new SwitchingProvider(this.singletonCImpl, this.activityRetainedCImpl, this.activityCImpl, 1));
            this.connectionRequestCheckerImplProvider = DoubleCheck.provider(new SwitchingProvider(this.singletonCImpl, this.activityRetainedCImpl, this.activityCImpl, 2));
            this.pluginLaunchCheckerImplProvider = DoubleCheck.provider(new SwitchingProvider(this.singletonCImpl, this.activityRetainedCImpl, this.activityCImpl, 3));
            this.purposeDeterminerImplProvider = DoubleCheck.provider(new SwitchingProvider(this.singletonCImpl, this.activityRetainedCImpl, this.activityCImpl, 0));
            // One FragmentUpdater per activity component, shared by the activity and every
            // fragment injected under it.
            this.fragmentUpdaterProvider = DoubleCheck.provider(new SwitchingProvider(this.singletonCImpl, this.activityRetainedCImpl, this.activityCImpl, 4));
        }

        private BasePluginStartActivity injectBasePluginStartActivity2(BasePluginStartActivity basePluginStartActivity) {
            // Values come from two levels: usage checker, intent repository, collector and tracker
            // from the root, and determiner and updater from this activity's caches.
            BasePluginStartActivity_MembersInjector.injectPluginUsageTracker(basePluginStartActivity, (PluginUsageTracker) this.singletonCImpl.provideDevicePluginUsedCheckerProvider.get());
            BasePluginStartActivity_MembersInjector.injectLaunchIntentRepository(basePluginStartActivity, (LaunchIntentRepository) this.singletonCImpl.launchIntentRepositoryImplProvider.get());
            BasePluginStartActivity_MembersInjector.injectPurposeDeterminer(basePluginStartActivity, (PurposeDeterminer) this.purposeDeterminerImplProvider.get());
            BasePluginStartActivity_MembersInjector.injectFragmentUpdater(basePluginStartActivity, (FragmentUpdater) this.fragmentUpdaterProvider.get());
            BasePluginStartActivity_MembersInjector.injectLaunchHistoryCollector(basePluginStartActivity, this.singletonCImpl.launchHistoryCollector());
            BasePluginStartActivity_MembersInjector.injectLaunchHistoryTracker(basePluginStartActivity, this.singletonCImpl.launchHistoryTracker());
            return basePluginStartActivity;
        }

        @Override
        public void injectBasePluginStartActivity(BasePluginStartActivity basePluginStartActivity) {
            injectBasePluginStartActivity2(basePluginStartActivity);
        }

        @Override
        public Map<Class<?>, Boolean> getViewModelKeys() {
            // Always empty: no view model keys are registered.
            return Collections.EMPTY_MAP;
        }

        @Override
        public ViewModelComponentBuilder getViewModelComponentBuilder() {
            // Each call returns a new view-model builder, which needs both a handle and a
            // lifecycle before build.
            return new ViewModelCBuilder(this.singletonCImpl, this.activityRetainedCImpl, 0);
        }

        /**
         * Fields are assigned before initialize so the SwitchingProviders created there capture a
         * fully linked component.
         */
        public ActivityCImpl(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl, Activity activity) {
            this.singletonCImpl = singletonCImpl;
            this.activityRetainedCImpl = activityRetainedCImpl;
            this.activity = activity;
            initialize(activity);
        }

        @Override
        public FragmentComponentBuilder fragmentComponentBuilder() {
            // A fragment component built here reads this activity's cached providers, including
            // the shared FragmentUpdater.
            return new FragmentCBuilder(this.singletonCImpl, this.activityRetainedCImpl, this.activityCImpl, 0);
        }

        @Override
        public ViewComponentBuilder viewComponentBuilder() {
            // A view component built here keeps its ancestors but injects nothing.
            return new ViewCBuilder(this.singletonCImpl, this.activityRetainedCImpl, this.activityCImpl, 0);
        }

        /**
         * Ids 0 to 4 map to determiner, display checker, connection checker, launch checker and
         * fragment updater.
         */
        public static final class SwitchingProvider<T> implements Provider {
            private final ActivityCImpl activityCImpl;
            private final ActivityRetainedCImpl activityRetainedCImpl;
            private final int id;
            private final SingletonCImpl singletonCImpl;

            public SwitchingProvider(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl, int id) {
                this.singletonCImpl = singletonCImpl;
                this.activityRetainedCImpl = activityRetainedCImpl;
                this.activityCImpl = activityCImpl;
                this.id = id;
            }

            @Override
            public T get() {
                int id = this.id;
                if (id == 0) {
                    // The three checkers come from this activity's caches and the repository from
                    // the root, so the determiner and all three checkers see one intent
                    // repository.
                    return (T) new PurposeDeterminerImpl((DisplayFragmentChecker) this.activityCImpl.displayFragmentCheckerImplProvider.get(), (ConnectionRequestChecker) this.activityCImpl.connectionRequestCheckerImplProvider.get(), (PluginLaunchChecker) this.activityCImpl.pluginLaunchCheckerImplProvider.get(), (LaunchIntentRepository) this.singletonCImpl.launchIntentRepositoryImplProvider.get());
                } else if (id == 1) {
                    return (T) new DisplayFragmentCheckerImpl((LaunchIntentRepository) this.singletonCImpl.launchIntentRepositoryImplProvider.get());
                } else {
                    if (id == 2) {
                        return (T) new ConnectionRequestCheckerImpl((LaunchIntentRepository) this.singletonCImpl.launchIntentRepositoryImplProvider.get());
                    }
                    if (id == 3) {
                        return (T) new PluginLaunchCheckerImpl((LaunchIntentRepository) this.singletonCImpl.launchIntentRepositoryImplProvider.get());
                    }
                    if (id == 4) {
                        // Uses the Activity captured by this component, so an updater is never
                        // shared across activities.
                        return (T) new FragmentUpdater(this.activityCImpl.activity);
                    }
                    // Reached only for an id above 4; initialize never creates one.
                    throw new AssertionError(this.id);
                }
            }
        }

        /**
         * Each call creates a new ViewModelCBuilder and a new DefaultViewModelFactories.InternalFactoryFactory around it. No view model is
         * registered: getViewModelKeys and both ViewModelCImpl maps are always empty.
         */
        @Override
        public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
            Map viewModelKeys = Collections.EMPTY_MAP;
            // The view-model builder gets only the root and retained components, not this
            // activity.
            ViewModelCBuilder viewModelCBuilder = new ViewModelCBuilder(this.singletonCImpl, this.activityRetainedCImpl, 0);
            return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(viewModelKeys, viewModelCBuilder);
        }
    }

    /**
     * Requires a Fragment; the built component also keeps the activity, retained and root
     * components it came from.
     */
    public static final class FragmentCBuilder implements TWatchManagerApplication_HiltComponents.FragmentC.Builder {
        private final ActivityRetainedCImpl activityRetainedCImpl;
        private final ActivityCImpl activityCImpl;
        private Fragment fragment;
        private final SingletonCImpl singletonCImpl;

        public FragmentCBuilder(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl, int i) {
            this(singletonCImpl, activityRetainedCImpl, activityCImpl);
        }

        private FragmentCBuilder(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl) {
            this.singletonCImpl = singletonCImpl;
            this.activityRetainedCImpl = activityRetainedCImpl;
            this.activityCImpl = activityCImpl;
        }

        @Override
        public FragmentCBuilder fragment(Fragment fragment) {
            // getClass throws NullPointerException on a null fragment, so null is never stored.
            fragment.getClass();
            this.fragment = fragment;
            return this;
        }

        @Override
        public TWatchManagerApplication_HiltComponents.FragmentC build() {
            // Throws IllegalStateException when no fragment was set.
            Preconditions.checkBuilderRequirement(this.fragment, Fragment.class);
            return new FragmentCImpl(this.singletonCImpl, this.activityRetainedCImpl, this.activityCImpl, this.fragment);
        }
    }

    /**
     * Requires a View and links the resulting component under a fragment component.
     */
    public static final class ViewWithFragmentCBuilder implements TWatchManagerApplication_HiltComponents.ViewWithFragmentC.Builder {
        private final ActivityRetainedCImpl activityRetainedCImpl;
        private final ActivityCImpl activityCImpl;
        private final FragmentCImpl fragmentCImpl;
        private View view;
        private final SingletonCImpl singletonCImpl;

        public ViewWithFragmentCBuilder(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl, FragmentCImpl fragmentCImpl, int i) {
            this(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl);
        }

        private ViewWithFragmentCBuilder(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl, FragmentCImpl fragmentCImpl) {
            this.singletonCImpl = singletonCImpl;
            this.activityRetainedCImpl = activityRetainedCImpl;
            this.activityCImpl = activityCImpl;
            this.fragmentCImpl = fragmentCImpl;
        }

        @Override
        public ViewWithFragmentCBuilder view(View view) {
            // getClass throws NullPointerException on a null view.
            view.getClass();
            this.view = view;
            return this;
        }

        @Override
        public TWatchManagerApplication_HiltComponents.ViewWithFragmentC build() {
            // Throws IllegalStateException when no view was set.
            Preconditions.checkBuilderRequirement(this.view, View.class);
            return new ViewWithFragmentCImpl(this.singletonCImpl, this.activityRetainedCImpl, this.activityCImpl, this.fragmentCImpl, this.view);
        }
    }

    /**
     * Fragment-scoped component: only the watch transfer presenter is cached here; every other
     * injected value comes from the activity component, which supplies FragmentUpdater, or from
     * the root.
     */
    public static final class FragmentCImpl extends TWatchManagerApplication_HiltComponents.FragmentC {
        private final ActivityRetainedCImpl activityRetainedCImpl;
        private final ActivityCImpl activityCImpl;
        private final FragmentCImpl fragmentCImpl = this;
        Provider watchTransferPresenterProvider;
        private final SingletonCImpl singletonCImpl;

        private void initialize(Fragment fragment) {
            // One presenter per fragment component; injecting again through this same component
            // returns the cached presenter.
            this.watchTransferPresenterProvider = DoubleCheck.provider(new SwitchingProvider(this.singletonCImpl, this.activityRetainedCImpl, this.activityCImpl, this.fragmentCImpl, 0));
        }

        private LoadingFragment injectLoadingFragment2(LoadingFragment loadingFragment) {
            // The updater comes from the activity's cache, so this and the other fragments of one
            // activity drive the same updater.
            LoadingFragment_MembersInjector.injectFragmentUpdater(loadingFragment, (FragmentUpdater) this.activityCImpl.fragmentUpdaterProvider.get());
            LoadingFragment_MembersInjector.injectLaunchIntentRepository(loadingFragment, (LaunchIntentRepository) this.singletonCImpl.launchIntentRepositoryImplProvider.get());
            return loadingFragment;
        }

        @Override
        public void injectLoadingFragment(LoadingFragment loadingFragment) {
            injectLoadingFragment2(loadingFragment);
        }

        private AppUpdateFragment injectAppUpdateFragment2(AppUpdateFragment appUpdateFragment) {
            AppUpdateFragment_MembersInjector.injectLaunchIntentRepository(appUpdateFragment, (LaunchIntentRepository) this.singletonCImpl.launchIntentRepositoryImplProvider.get());
            return appUpdateFragment;
        }

        @Override
        public void injectAppUpdateFragment(AppUpdateFragment appUpdateFragment) {
            injectAppUpdateFragment2(appUpdateFragment);
        }

        @Override
        public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
            // Has no view model support of its own and delegates to the activity, which builds a
            // new factory on each call.
            return this.activityCImpl.getHiltInternalFactoryFactory();
        }

        @Override
        public ViewWithFragmentComponentBuilder viewWithFragmentComponentBuilder() {
            // The resulting view-with-fragment component keeps references only and injects
            // nothing.
            return new ViewWithFragmentCBuilder(this.singletonCImpl, this.activityRetainedCImpl, this.activityCImpl, this.fragmentCImpl, 0);
        }

        private ChinaSecurityOptionGuideFragment injectChinaSecurityOptionGuideFragment2(ChinaSecurityOptionGuideFragment chinaSecurityOptionGuideFragment) {
            // All four values come from the root; none is cached per fragment.
            ChinaSecurityOptionGuideFragment_MembersInjector.injectPluginUsageTracker(chinaSecurityOptionGuideFragment, (PluginUsageTracker) this.singletonCImpl.provideDevicePluginUsedCheckerProvider.get());
            ChinaSecurityOptionGuideFragment_MembersInjector.injectLaunchHistoryCollector(chinaSecurityOptionGuideFragment, this.singletonCImpl.launchHistoryCollector());
            ChinaSecurityOptionGuideFragment_MembersInjector.injectLaunchHistoryTracker(chinaSecurityOptionGuideFragment, this.singletonCImpl.launchHistoryTracker());
            ChinaSecurityOptionGuideFragment_MembersInjector.injectLaunchIntentRepository(chinaSecurityOptionGuideFragment, (LaunchIntentRepository) this.singletonCImpl.launchIntentRepositoryImplProvider.get());
            return chinaSecurityOptionGuideFragment;
        }

        @Override
        public void injectChinaSecurityOptionGuideFragment(ChinaSecurityOptionGuideFragment chinaSecurityOptionGuideFragment) {
            injectChinaSecurityOptionGuideFragment2(chinaSecurityOptionGuideFragment);
        }

        private DeviceListFragment injectDeviceListFragment2(DeviceListFragment deviceListFragment) {
            // Mixes the activity-scoped updater with four root-scoped values.
            DeviceListFragment_MembersInjector.injectPluginUsageTracker(deviceListFragment, (PluginUsageTracker) this.singletonCImpl.provideDevicePluginUsedCheckerProvider.get());
            DeviceListFragment_MembersInjector.injectFragmentUpdater(deviceListFragment, (FragmentUpdater) this.activityCImpl.fragmentUpdaterProvider.get());
            DeviceListFragment_MembersInjector.injectLaunchHistoryTracker(deviceListFragment, this.singletonCImpl.launchHistoryTracker());
            DeviceListFragment_MembersInjector.injectLaunchHistoryCollector(deviceListFragment, this.singletonCImpl.launchHistoryCollector());
            DeviceListFragment_MembersInjector.injectLaunchIntentRepository(deviceListFragment, (LaunchIntentRepository) this.singletonCImpl.launchIntentRepositoryImplProvider.get());
            return deviceListFragment;
        }

        @Override
        public void injectDeviceListFragment(DeviceListFragment deviceListFragment) {
            injectDeviceListFragment2(deviceListFragment);
        }

        /**
         * The connect screen's plugin launcher and the fragment share one launch mode store, so the
         * mode the connection sets is the one the launch reads.
         */
        private HMConnectFragment injectHMConnectFragment2(HMConnectFragment hMConnectFragment) {
            // newInstance makes a fresh store on each injection, so each injected fragment gets
            // its own store.
            PluginLaunchModeStore launchModeStore = PluginLaunchModeStore_Factory.newInstance();
            HMConnectFragment_MembersInjector.injectFragmentUpdater(hMConnectFragment, (FragmentUpdater) this.activityCImpl.fragmentUpdaterProvider.get());
            // A new launcher is built on each injection from the activity, the cached repository,
            // the store above, the tracker, the cached usage checker and a newly constructed
            // PluginActivityStarter; no provider caches it.
            HMConnectFragment_MembersInjector.injectPluginLauncher(hMConnectFragment, PluginLauncher_Factory.newInstance(this.activityCImpl.activity, (LaunchIntentRepository) this.singletonCImpl.launchIntentRepositoryImplProvider.get(), launchModeStore, this.singletonCImpl.launchHistoryTracker(), (PluginUsageTracker) this.singletonCImpl.provideDevicePluginUsedCheckerProvider.get(), new PluginActivityStarter()));
            HMConnectFragment_MembersInjector.injectLaunchHistoryTracker(hMConnectFragment, this.singletonCImpl.launchHistoryTracker());
            HMConnectFragment_MembersInjector.injectLaunchHistoryCollector(hMConnectFragment, this.singletonCImpl.launchHistoryCollector());
            HMConnectFragment_MembersInjector.injectLaunchIntentRepository(hMConnectFragment, (LaunchIntentRepository) this.singletonCImpl.launchIntentRepositoryImplProvider.get());
            HMConnectFragment_MembersInjector.injectLaunchModeStore(hMConnectFragment, launchModeStore);
            return hMConnectFragment;
        }

        @Override
        public void injectHMConnectFragment(HMConnectFragment hMConnectFragment) {
            injectHMConnectFragment2(hMConnectFragment);
        }

        private ManageDevicesFragment injectManageDevicesFragment2(ManageDevicesFragment manageDevicesFragment) {
            // The unused plugin provider and manage-app source are the same cached objects the
            // update-check worker receives.
            ManageDevicesFragment_MembersInjector.injectUnusedPluginProvider(manageDevicesFragment, (UnusedPluginProvider) this.singletonCImpl.provideUnusedPluginProviderImplProvider.get());
            ManageDevicesFragment_MembersInjector.injectLaunchHistoryTracker(manageDevicesFragment, this.singletonCImpl.launchHistoryTracker());
            ManageDevicesFragment_MembersInjector.injectLaunchIntentRepository(manageDevicesFragment, (LaunchIntentRepository) this.singletonCImpl.launchIntentRepositoryImplProvider.get());
            ManageDevicesFragment_MembersInjector.injectManageAppDataSource(manageDevicesFragment, (ManageAppDataSource) this.singletonCImpl.manageAppDataSourceProvider.get());
            return manageDevicesFragment;
        }

        @Override
        public void injectManageDevicesFragment(ManageDevicesFragment manageDevicesFragment) {
            injectManageDevicesFragment2(manageDevicesFragment);
        }

        private NetworkConnectionFragment injectNetworkConnectionFragment2(NetworkConnectionFragment networkConnectionFragment) {
            // Only the activity's shared fragment updater is injected; the pairing-fail, ring
            // guide and welcome helpers below follow the same pattern, some adding the root's
            // intent repository.
            NetworkConnectionFragment_MembersInjector.injectFragmentUpdater(networkConnectionFragment, (FragmentUpdater) this.activityCImpl.fragmentUpdaterProvider.get());
            return networkConnectionFragment;
        }

        @Override
        public void injectNetworkConnectionFragment(NetworkConnectionFragment networkConnectionFragment) {
            injectNetworkConnectionFragment2(networkConnectionFragment);
        }

        private PairingFailDialogFragment injectPairingFailDialogFragment2(PairingFailDialogFragment pairingFailDialogFragment) {
            PairingFailDialogFragment_MembersInjector.injectFragmentUpdater(pairingFailDialogFragment, (FragmentUpdater) this.activityCImpl.fragmentUpdaterProvider.get());
            return pairingFailDialogFragment;
        }

        @Override
        public void injectPairingFailDialogFragment(PairingFailDialogFragment pairingFailDialogFragment) {
            injectPairingFailDialogFragment2(pairingFailDialogFragment);
        }

        private PairingFragment injectPairingFragment2(PairingFragment pairingFragment) {
            PairingFragment_MembersInjector.injectFragmentUpdater(pairingFragment, (FragmentUpdater) this.activityCImpl.fragmentUpdaterProvider.get());
            PairingFragment_MembersInjector.injectLaunchIntentRepository(pairingFragment, (LaunchIntentRepository) this.singletonCImpl.launchIntentRepositoryImplProvider.get());
            return pairingFragment;
        }

        @Override
        public void injectPairingFragment(PairingFragment pairingFragment) {
            injectPairingFragment2(pairingFragment);
        }

        private RingChargingGuideFragment injectRingChargingGuideFragment2(RingChargingGuideFragment ringChargingGuideFragment) {
            RingChargingGuideFragment_MembersInjector.injectFragmentUpdater(ringChargingGuideFragment, (FragmentUpdater) this.activityCImpl.fragmentUpdaterProvider.get());
            return ringChargingGuideFragment;
        }

        @Override
        public void injectRingChargingGuideFragment(RingChargingGuideFragment ringChargingGuideFragment) {
            injectRingChargingGuideFragment2(ringChargingGuideFragment);
        }

        private RingRePairingGuideFragment injectRingRePairingGuideFragment2(RingRePairingGuideFragment ringRePairingGuideFragment) {
            RingRePairingGuideFragment_MembersInjector.injectFragmentUpdater(ringRePairingGuideFragment, (FragmentUpdater) this.activityCImpl.fragmentUpdaterProvider.get());
            return ringRePairingGuideFragment;
        }

        @Override
        public void injectRingRePairingGuideFragment(RingRePairingGuideFragment ringRePairingGuideFragment) {
            injectRingRePairingGuideFragment2(ringRePairingGuideFragment);
        }

        private WatchTransferFragment injectWatchTransferFragment2(WatchTransferFragment watchTransferFragment) {
            // The presenter comes from this fragment component's cache, while the updater comes
            // from the activity's.
            WatchTransferFragment_MembersInjector.injectPresenter(watchTransferFragment, (WatchTransferPresenter) this.watchTransferPresenterProvider.get());
            WatchTransferFragment_MembersInjector.injectFragmentUpdater(watchTransferFragment, (FragmentUpdater) this.activityCImpl.fragmentUpdaterProvider.get());
            return watchTransferFragment;
        }

        @Override
        public void injectWatchTransferFragment(WatchTransferFragment watchTransferFragment) {
            injectWatchTransferFragment2(watchTransferFragment);
        }

        private WelcomeFragment injectWelcomeFragment2(WelcomeFragment welcomeFragment) {
            WelcomeFragment_MembersInjector.injectFragmentUpdater(welcomeFragment, (FragmentUpdater) this.activityCImpl.fragmentUpdaterProvider.get());
            WelcomeFragment_MembersInjector.injectLaunchIntentRepository(welcomeFragment, (LaunchIntentRepository) this.singletonCImpl.launchIntentRepositoryImplProvider.get());
            return welcomeFragment;
        }

        @Override
        public void injectWelcomeFragment(WelcomeFragment welcomeFragment) {
            injectWelcomeFragment2(welcomeFragment);
        }

        private UpdateSettingFragment injectUpdateSettingFragment2(UpdateSettingFragment updateSettingFragment) {
            UpdateSettingFragment_MembersInjector.injectFragmentUpdater(updateSettingFragment, (FragmentUpdater) this.activityCImpl.fragmentUpdaterProvider.get());
            UpdateSettingFragment_MembersInjector.injectLaunchIntentRepository(updateSettingFragment, (LaunchIntentRepository) this.singletonCImpl.launchIntentRepositoryImplProvider.get());
            return updateSettingFragment;
        }

        @Override
        public void injectUpdateSettingFragment(UpdateSettingFragment updateSettingFragment) {
            injectUpdateSettingFragment2(updateSettingFragment);
        }

        /**
         * Handles a single binding, id 0, the watch transfer presenter.
         */
        public static final class SwitchingProvider<T> implements Provider {
            private final ActivityCImpl activityCImpl;
            private final ActivityRetainedCImpl activityRetainedCImpl;
            private final FragmentCImpl fragmentCImpl;
            private final int id;
            private final SingletonCImpl singletonCImpl;

            public SwitchingProvider(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl, FragmentCImpl fragmentCImpl, int id) {
                this.singletonCImpl = singletonCImpl;
                this.activityRetainedCImpl = activityRetainedCImpl;
                this.activityCImpl = activityCImpl;
                this.fragmentCImpl = fragmentCImpl;
                this.id = id;
            }

            @Override
            public T get() {
                if (this.id == 0) {
                    // watchTransferRequester builds a new requester on each call, but the
                    // DoubleCheck around this provider limits that to once per fragment component.
                    return (T) new WatchTransferPresenter(this.singletonCImpl.watchTransferRequester(), (LaunchIntentRepository) this.singletonCImpl.launchIntentRepositoryImplProvider.get());
                }
                // Reached only for an id other than 0; initialize never creates one.
                throw new AssertionError(this.id);
            }
        }

        public FragmentCImpl(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl, Fragment fragment) {
            this.singletonCImpl = singletonCImpl;
            this.activityRetainedCImpl = activityRetainedCImpl;
            this.activityCImpl = activityCImpl;
            // Ancestor references are assigned before initialize creates the provider that reads
            // them.
            initialize(fragment);
        }
    }

    /**
     * Requires a View before build and links the component under an activity component.
     */
    public static final class ViewCBuilder implements TWatchManagerApplication_HiltComponents.ViewC.Builder {
        private final ActivityRetainedCImpl activityRetainedCImpl;
        private final ActivityCImpl activityCImpl;
        private View view;
        private final SingletonCImpl singletonCImpl;

        public ViewCBuilder(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl, int i) {
            this(singletonCImpl, activityRetainedCImpl, activityCImpl);
        }

        private ViewCBuilder(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl) {
            this.singletonCImpl = singletonCImpl;
            this.activityRetainedCImpl = activityRetainedCImpl;
            this.activityCImpl = activityCImpl;
        }

        @Override
        public ViewCBuilder view(View view) {
            // getClass throws NullPointerException on a null view.
            view.getClass();
            this.view = view;
            return this;
        }

        @Override
        public TWatchManagerApplication_HiltComponents.ViewC build() {
            // Throws IllegalStateException when no view was set.
            Preconditions.checkBuilderRequirement(this.view, View.class);
            return new ViewCImpl(this.singletonCImpl, this.activityRetainedCImpl, this.activityCImpl, this.view);
        }
    }

    /**
     * Requires a Service before build.
     */
    public static final class ServiceCBuilder implements TWatchManagerApplication_HiltComponents.ServiceC.Builder {
        private Service service;
        private final SingletonCImpl singletonCImpl;

        public ServiceCBuilder(SingletonCImpl singletonCImpl, int i) {
            this(singletonCImpl);
        }

        private ServiceCBuilder(SingletonCImpl singletonCImpl) {
            this.singletonCImpl = singletonCImpl;
        }

        @Override
        public ServiceCBuilder service(Service service) {
            // getClass throws NullPointerException on a null service.
            service.getClass();
            this.service = service;
            return this;
        }

        @Override
        public TWatchManagerApplication_HiltComponents.ServiceC build() {
            // Throws IllegalStateException when no service was set.
            Preconditions.checkBuilderRequirement(this.service, Service.class);
            return new ServiceCImpl(this.singletonCImpl, this.service);
        }
    }

    /**
     * Keeps links to its ancestors and defines no bindings or inject methods.
     */
    public static final class ViewCImpl extends TWatchManagerApplication_HiltComponents.ViewC {
        private final ActivityRetainedCImpl activityRetainedCImpl;
        private final ActivityCImpl activityCImpl;
        private final ViewCImpl viewCImpl = this;
        private final SingletonCImpl singletonCImpl;

        public ViewCImpl(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl, View view) {
            this.singletonCImpl = singletonCImpl;
            this.activityRetainedCImpl = activityRetainedCImpl;
            this.activityCImpl = activityCImpl;
        }
    }

    /**
     * Keeps links to its ancestors and defines no bindings or inject methods.
     */
    public static final class ViewWithFragmentCImpl extends TWatchManagerApplication_HiltComponents.ViewWithFragmentC {
        private final ViewWithFragmentCImpl viewWithFragmentCImpl = this;
        private final SingletonCImpl singletonCImpl;
        private final ActivityRetainedCImpl activityRetainedCImpl;
        private final ActivityCImpl activityCImpl;
        private final FragmentCImpl fragmentCImpl;

        public ViewWithFragmentCImpl(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl, FragmentCImpl fragmentCImpl, View view) {
            this.singletonCImpl = singletonCImpl;
            this.activityRetainedCImpl = activityRetainedCImpl;
            this.activityCImpl = activityCImpl;
            this.fragmentCImpl = fragmentCImpl;
        }
    }

    /**
     * Both the saved state handle and the view-model lifecycle must be set before build.
     */
    public static final class ViewModelCBuilder implements TWatchManagerApplication_HiltComponents.ViewModelC.Builder {
        private SavedStateHandle savedStateHandle;
        private final ActivityRetainedCImpl activityRetainedCImpl;
        private final SingletonCImpl singletonCImpl;
        private ViewModelLifecycle viewModelLifecycle;

        public ViewModelCBuilder(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl, int i) {
            this(singletonCImpl, activityRetainedCImpl);
        }

        private ViewModelCBuilder(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl) {
            this.singletonCImpl = singletonCImpl;
            this.activityRetainedCImpl = activityRetainedCImpl;
        }

        @Override
        public ViewModelCBuilder savedStateHandle(SavedStateHandle savedStateHandle) {
            // getClass throws NullPointerException on a null handle.
            savedStateHandle.getClass();
            this.savedStateHandle = savedStateHandle;
            return this;
        }

        @Override
        public ViewModelCBuilder viewModelLifecycle(ViewModelLifecycle viewModelLifecycle) {
            // getClass throws NullPointerException on a null lifecycle.
            viewModelLifecycle.getClass();
            this.viewModelLifecycle = viewModelLifecycle;
            return this;
        }

        @Override
        public TWatchManagerApplication_HiltComponents.ViewModelC build() {
            // The handle is checked first, so when both are missing the exception names
            // SavedStateHandle.
            Preconditions.checkBuilderRequirement(this.savedStateHandle, SavedStateHandle.class);
            Preconditions.checkBuilderRequirement(this.viewModelLifecycle, ViewModelLifecycle.class);
            return new ViewModelCImpl(this.singletonCImpl, this.activityRetainedCImpl, this.savedStateHandle, this.viewModelLifecycle);
        }
    }

    /**
     * View-model component with no bindings; it keeps only its root and retained links.
     */
    public static final class ViewModelCImpl extends TWatchManagerApplication_HiltComponents.ViewModelC {
        private final ActivityRetainedCImpl activityRetainedCImpl;
        private final ViewModelCImpl viewModelCImpl = this;
        private final SingletonCImpl singletonCImpl;

        public ViewModelCImpl(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl, SavedStateHandle savedStateHandle, ViewModelLifecycle viewModelLifecycle) {
            this.singletonCImpl = singletonCImpl;
            this.activityRetainedCImpl = activityRetainedCImpl;
        }

        @Override
        public Map<Class<?>, Object> getHiltViewModelAssistedMap() {
            // Empty: no assisted view models are registered.
            return Collections.EMPTY_MAP;
        }

        @Override
        public Map<Class<?>, javax.inject.Provider<ViewModel>> getHiltViewModelMap() {
            // Empty: no view model providers are registered, matching the empty key map in
            // ActivityCImpl.
            return Collections.EMPTY_MAP;
        }
    }
}
