/*
 * Declares the Hilt component tree for the application as abstract classes, plus one
 * builder-binding interface per child component. SingletonC is the root and hands out
 * ActivityRetainedC and ServiceC builders. ActivityRetainedC hands out ActivityC builders,
 * ActivityC hands out FragmentC and ViewC builders, and FragmentC hands out ViewWithFragmentC
 * builders. ViewModelC is reached through its own builder module. Each component also implements
 * the injector interfaces of the classes it injects, so a caller casts the component to that
 * interface and calls its inject method.
 */
package com.samsung.android.app.twatchmanager;

import com.samsung.android.app.watchmanager.setupwizard.searching.DeviceListFragment_GeneratedInjector;
import com.samsung.android.app.watchmanager.setupwizard.downloadinstall.HMConnectFragment_GeneratedInjector;
import com.samsung.android.app.watchmanager.setupwizard.settings.ManageDevicesFragment_GeneratedInjector;
import com.samsung.android.app.watchmanager.setupwizard.downloadinstall.NetworkConnectionFragment_GeneratedInjector;
import com.samsung.android.app.watchmanager.setupwizard.pairing.PairingFailDialogFragment_GeneratedInjector;
import com.samsung.android.app.watchmanager.setupwizard.pairing.PairingFragment_GeneratedInjector;
import com.samsung.android.app.watchmanager.setupwizard.pairing.RingChargingGuideFragment_GeneratedInjector;
import com.samsung.android.app.watchmanager.setupwizard.pairing.RingRePairingGuideFragment_GeneratedInjector;
import com.samsung.android.app.watchmanager.setupwizard.pairing.transfer.WatchTransferFragment_GeneratedInjector;
import com.samsung.android.app.watchmanager.setupwizard.welcome.WelcomeFragment_GeneratedInjector;
import com.samsung.android.app.twatchmanager.plugininfoservice.PluginInfoProvideService_GeneratedInjector;
import com.samsung.android.app.watchmanager.setupwizard.downloadinstall.LoadingFragment_GeneratedInjector;
import com.samsung.android.app.watchmanager.setupwizard.downloadinstall.AppUpdateFragment_GeneratedInjector;
import com.samsung.android.app.watchmanager.setupwizard.downloadinstall.ChinaSecurityOptionGuideFragment_GeneratedInjector;
import androidx.lifecycle.SavedStateHandle;
import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.internal.GeneratedComponent;

import android.app.Activity;
import android.app.Service;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.samsung.android.app.twatchmanager.receiver.CommonStaticReceiver_GeneratedInjector;
import com.samsung.android.app.twatchmanager.update.UpdateCheckingReceiver_GeneratedInjector;
import com.samsung.android.app.watchmanager.setupwizard.activity.BasePluginStartActivity_GeneratedInjector;
import com.samsung.android.app.watchmanager.di.DeviceDataBaseEntryPoint;
import com.samsung.android.app.watchmanager.di.appinfo.AppInfoEntryPoint;
import com.samsung.android.app.watchmanager.switching.SwitchingEventReceiver_GeneratedInjector;
import com.samsung.android.app.watchmanager.setupwizard.settings.UpdateSettingFragment_GeneratedInjector;

import java.util.Map;
import java.util.Set;

public final class TWatchManagerApplication_HiltComponents {
  /**
   * Private constructor: the class only groups the nested component types.
   */
  private TWatchManagerApplication_HiltComponents() {
  }

  /**
   * Lets code asking for a ViewWithFragmentComponentBuilder receive ViewWithFragmentC.Builder. The
   * other builder-module interfaces below do the same for their own components.
   */
  public interface ViewWithFragmentCBuilderModule {
    ViewWithFragmentComponentBuilder bind(ViewWithFragmentC.Builder builder);
  }

  /**
   * Component for views inside a fragment. It is a child of FragmentC, so it can reach
   * fragment-scope bindings as well as those of its parents.
   */
  public abstract static class ViewWithFragmentC implements ViewWithFragmentComponent, GeneratedComponent {
    public interface Builder extends ViewWithFragmentComponentBuilder {
      ViewWithFragmentComponent build();

      ViewWithFragmentComponentBuilder view(View view);
    }
  }

  public interface FragmentCBuilderModule {
    FragmentComponentBuilder bind(FragmentC.Builder builder);
  }

  /**
   * Component created per fragment. It implements the injector interfaces of fourteen fragment
   * classes, so each of those fragments can cast its component and inject itself; a fragment whose
   * injector is not listed here has no inject method on this component. FragmentEntryPoint exposes
   * the default view model factory for fragments.
   */
  public abstract static class FragmentC implements AppUpdateFragment_GeneratedInjector, ChinaSecurityOptionGuideFragment_GeneratedInjector, HMConnectFragment_GeneratedInjector, LoadingFragment_GeneratedInjector, NetworkConnectionFragment_GeneratedInjector, PairingFailDialogFragment_GeneratedInjector, PairingFragment_GeneratedInjector, RingChargingGuideFragment_GeneratedInjector, RingRePairingGuideFragment_GeneratedInjector, WatchTransferFragment_GeneratedInjector, DeviceListFragment_GeneratedInjector, ManageDevicesFragment_GeneratedInjector, UpdateSettingFragment_GeneratedInjector, WelcomeFragment_GeneratedInjector, FragmentComponent, DefaultViewModelFactories.FragmentEntryPoint, GeneratedComponent {
    @Override
    public abstract DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory();

    /**
     * Builder for the child ViewWithFragmentC; views inside this fragment get their component
     * through it.
     */
    public abstract ViewWithFragmentComponentBuilder viewWithFragmentComponentBuilder();

    /**
     * Takes the Fragment through fragment(), then build() returns the FragmentC instance as a
     * FragmentComponent.
     */
    public interface Builder extends FragmentComponentBuilder {
      @Override
      FragmentComponent build();

      @Override
      FragmentComponentBuilder fragment(Fragment fragment);
    }
  }

  public interface ViewCBuilderModule {
    ViewComponentBuilder bind(ViewC.Builder builder);
  }

  /**
   * Component for views whose host is an activity rather than a fragment; its builder is handed
   * out by ActivityC.viewComponentBuilder.
   */
  public abstract static class ViewC implements ViewComponent, GeneratedComponent {
    public interface Builder extends ViewComponentBuilder {
      ViewComponent build();

      ViewComponentBuilder view(View view);
    }
  }

  public interface ViewModelCBuilderModule {
    ViewModelComponentBuilder bind(ViewModelC.Builder builder);
  }

  /**
   * Component created per ViewModel. It exposes the two maps that HiltViewModelFactory consults to
   * create a requested view model: one for ordinary view models and one for assisted-injection
   * view models. Both are raw Map types here.
   */
  public abstract static class ViewModelC implements ViewModelComponent, HiltViewModelFactory.ViewModelFactoriesEntryPoint, GeneratedComponent {
    @Override
    public abstract Map getHiltViewModelMap();

    @Override
    public abstract Map getHiltViewModelAssistedMap();

    /**
     * savedStateHandle() and viewModelLifecycle() each supply an instance the component binds, so
     * both are set before build().
     */
    public interface Builder extends ViewModelComponentBuilder {
      @Override
      ViewModelComponent build();

      @Override
      ViewModelComponentBuilder savedStateHandle(SavedStateHandle handle);

      @Override
      ViewModelComponentBuilder viewModelLifecycle(ViewModelLifecycle viewModelLifecycle);
    }
  }

  public interface ActivityCBuilderModule {
    ActivityComponentBuilder bind(ActivityC.Builder builder);
  }

  /**
   * Component created per activity; it implements the injector for BasePluginStartActivity.
   * Through FragmentComponentBuilderEntryPoint it hands out fragmentComponentBuilder, so every
   * FragmentC is a child of its hosting activity's component. The ActivityCreatorEntryPoint gives
   * HiltViewModelFactory access at activity scope.
   */
  public abstract static class ActivityC implements BasePluginStartActivity_GeneratedInjector, ActivityComponent, DefaultViewModelFactories.ActivityEntryPoint, HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint, FragmentComponentManager.FragmentComponentBuilderEntryPoint, GeneratedComponent {
    /**
     * Returns the factory source used to build default view model factories for activities.
     */
    @Override
    public abstract DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory();

    @Override
    public abstract FragmentComponentBuilder fragmentComponentBuilder();

    public abstract ViewComponentBuilder viewComponentBuilder();

    public interface Builder extends ActivityComponentBuilder {
      @Override
      ActivityComponent build();

      @Override
      ActivityComponentBuilder activity(Activity activity);
    }
  }

  public interface ActivityRetainedCBuilderModule {
    ActivityRetainedComponentBuilder bind(ActivityRetainedC.Builder builder);
  }

  /**
   * Component that outlives a single activity instance across configuration changes. It hands out
   * activityComponentBuilder for each new ActivityC and exposes the ActivityRetainedLifecycle that
   * listeners use to learn when it is cleared.
   */
  public abstract static class ActivityRetainedC implements ActivityRetainedComponent, ActivityComponentManager.ActivityComponentBuilderEntryPoint, HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint, GeneratedComponent {
    @Override
    public abstract ActivityComponentBuilder activityComponentBuilder();

    @Override
    public abstract ActivityRetainedLifecycle getActivityRetainedLifecycle();

    public interface Builder extends ActivityRetainedComponentBuilder {
      /**
       * Receives the SavedStateHandleHolder before build(), tying saved state to this retained
       * component.
       */
      @Override
      ActivityRetainedComponentBuilder savedStateHandleHolder(SavedStateHandleHolder holder);

      @Override
      ActivityRetainedComponent build();
    }
  }

  public interface ServiceCBuilderModule {
    ServiceComponentBuilder bind(ServiceC.Builder builder);
  }

  /**
   * Component created per service, as a child of SingletonC; it implements the injector for
   * PluginInfoProvideService.
   */
  public abstract static class ServiceC implements PluginInfoProvideService_GeneratedInjector, ServiceComponent, GeneratedComponent {
    public interface Builder extends ServiceComponentBuilder {
      @Override
      ServiceComponent build();

      @Override
      ServiceComponentBuilder service(Service service);
    }
  }

  /**
   * Root component, built once for the application. It injects the application and three receiver
   * classes (CommonStaticReceiver, UpdateCheckingReceiver, SwitchingEventReceiver) from singleton
   * scope. It also implements DeviceDataBaseEntryPoint and AppInfoEntryPoint, so code outside the
   * injected classes can pull singleton bindings by casting the component.
   */
  public abstract static class SingletonC implements TWatchManagerApplication_GeneratedInjector, CommonStaticReceiver_GeneratedInjector, UpdateCheckingReceiver_GeneratedInjector, DeviceDataBaseEntryPoint, AppInfoEntryPoint, SwitchingEventReceiver_GeneratedInjector, FragmentGetContextFix.FragmentGetContextFixEntryPoint, HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint, ServiceComponentManager.ServiceComponentBuilderEntryPoint, GeneratedComponent {
    /**
     * Set read by FragmentGetContextFix to decide whether the fragment getContext fix is switched
     * off.
     */
    @Override
    public abstract Set getDisableFragmentGetContextFix();

    /**
     * Starting point of the activity branch; ActivityRetainedC is built from here.
     */
    @Override
    public abstract ActivityRetainedComponentBuilder retainedComponentBuilder();

    @Override
    public abstract ServiceComponentBuilder serviceComponentBuilder();
  }
}
