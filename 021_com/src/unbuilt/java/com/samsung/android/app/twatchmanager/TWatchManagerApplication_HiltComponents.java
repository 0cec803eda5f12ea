package com.samsung.android.app.twatchmanager;

import android.app.Activity;
import android.app.Service;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.l0_2;

import com.samsung.android.app.twatchmanager.autoswitch.AutoSwitchIntentService_GeneratedInjector;
import com.samsung.android.app.twatchmanager.plugininfoservice.PluginInfoProvideService_GeneratedInjector;
import com.samsung.android.app.twatchmanager.receiver.CommonStaticReceiver_GeneratedInjector;
import com.samsung.android.app.twatchmanager.update.UpdateCheckingReceiver_GeneratedInjector;
import com.samsung.android.app.watchmanager.di.DeviceDataBaseEntryPoint;
import com.samsung.android.app.watchmanager.di.appinfo.AppInfoEntryPoint;
import com.samsung.android.app.watchmanager.setupwizard.activity.BasePluginStartActivity_GeneratedInjector;
import com.samsung.android.app.watchmanager.setupwizard.downloadinstall.AppUpdateFragment_GeneratedInjector;
import com.samsung.android.app.watchmanager.setupwizard.downloadinstall.ChinaSecurityOptionGuideFragment_GeneratedInjector;
import com.samsung.android.app.watchmanager.setupwizard.downloadinstall.HMConnectFragment_GeneratedInjector;
import com.samsung.android.app.watchmanager.setupwizard.downloadinstall.LoadingFragment_GeneratedInjector;
import com.samsung.android.app.watchmanager.setupwizard.downloadinstall.NetworkConnectionFragment_GeneratedInjector;
import com.samsung.android.app.watchmanager.setupwizard.pairing.PairingFailDialogFragment_GeneratedInjector;
import com.samsung.android.app.watchmanager.setupwizard.pairing.PairingFragment_GeneratedInjector;
import com.samsung.android.app.watchmanager.setupwizard.pairing.RingRePairingGuideFragment_GeneratedInjector;
import com.samsung.android.app.watchmanager.setupwizard.pairing.transfer.WatchTransferFragment_GeneratedInjector;
import com.samsung.android.app.watchmanager.setupwizard.searching.DeviceListFragment_GeneratedInjector;
import com.samsung.android.app.watchmanager.setupwizard.settings.ManageDevicesFragment_GeneratedInjector;
import com.samsung.android.app.watchmanager.setupwizard.settings.UpdateSettingFragment_GeneratedInjector;
import com.samsung.android.app.watchmanager.setupwizard.welcome.WelcomeFragment_GeneratedInjector;
import com.samsung.android.app.watchmanager.switching.SwitchingEventReceiver_GeneratedInjector;

import dagger.hilt.android.internal.managers.i_2;
import dagger.hilt.android.internal.managers.k_2;
import dagger.hilt.android.internal.managers.l_2;

import f9.c_2;
import f9.d_2;
import f9.e_2;
import f9.f_2;
import f9.g_2;

import j9.b_2;
import j9.h;

import java.util.Map;
import java.util.Set;

import l9.a_2;

/**
 * Holder for the component types; the private constructor keeps it uninstantiable. Scopes nest as
 * follows: SingletonC hands out ActivityRetainedC and ServiceC builders. ActivityRetainedC hands
 * out ActivityC. ActivityC hands out FragmentC and ViewC. FragmentC hands out ViewWithFragmentC.
 */
public final class TWatchManagerApplication_HiltComponents {
  private TWatchManagerApplication_HiltComponents() {
  }

  /**
   * Each *BuilderModule binds a component's nested Builder to the builder type its parent scope
   * returns.
   */
  public interface ViewWithFragmentCBuilderModule {
    i9.g_2 bind(ViewWithFragmentC.Builder builder);
  }

  public abstract static class ViewWithFragmentC implements g_2, a_2 {
    public interface Builder extends i9.g_2 {
      g_2 build();

      /**
       * The component needs the View it serves before build().
       */
      i9.g_2 view(View view);
    }
  }

  public interface FragmentCBuilderModule {
    i9.c_2 bind(FragmentC.Builder builder);
  }

  /**
   * Each fragment injector listed here is served at fragment scope. A newly injected fragment
   * needs its injector added to this list.
   */
  public abstract static class FragmentC implements AppUpdateFragment_GeneratedInjector, ChinaSecurityOptionGuideFragment_GeneratedInjector, HMConnectFragment_GeneratedInjector, LoadingFragment_GeneratedInjector, NetworkConnectionFragment_GeneratedInjector, PairingFailDialogFragment_GeneratedInjector, PairingFragment_GeneratedInjector, RingRePairingGuideFragment_GeneratedInjector, WatchTransferFragment_GeneratedInjector, DeviceListFragment_GeneratedInjector, ManageDevicesFragment_GeneratedInjector, UpdateSettingFragment_GeneratedInjector, WelcomeFragment_GeneratedInjector, c_2, b_2, a_2 {
    @Override
    public abstract j9.c_2 getHiltInternalFactoryFactory();

    public abstract i9.g_2 viewWithFragmentComponentBuilder();

    public interface Builder extends i9.c_2 {
      @Override
      c_2 build();

      @Override
      i9.c_2 fragment(Fragment fragment);
    }
  }

  public interface ViewCBuilderModule {
    i9.e_2 bind(ViewC.Builder builder);
  }

  public abstract static class ViewC implements e_2, a_2 {
    public interface Builder extends i9.e_2 {
      e_2 build();

      i9.e_2 view(View view);
    }
  }

  public interface ViewModelCBuilderModule {
    i9.f_2 bind(ViewModelC.Builder builder);
  }

  public abstract static class ViewModelC implements f_2, j9.f_2, a_2 {
    @Override
    public abstract Map getHiltViewModelMap();

    @Override
    public abstract Map getHiltViewModelAssistedMap();

    /**
     * Both a saved-state handle and a view-model lifecycle must be supplied before build().
     */
    public interface Builder extends i9.f_2 {
      @Override
      f_2 build();

      @Override
      i9.f_2 savedStateHandle(l0_2 handle);

      @Override
      i9.f_2 viewModelLifecycle(e9.b_2 viewModelLifecycle);
    }
  }

  public interface ActivityCBuilderModule {
    i9.a_2 bind(ActivityC.Builder builder);
  }

  /**
   * BasePluginStartActivity is the only activity injector at this scope. From here it reaches the
   * fragment and view builders.
   */
  public abstract static class ActivityC implements BasePluginStartActivity_GeneratedInjector, f9.a_2, j9.a_2, h, i_2, a_2 {
    @Override
    public abstract j9.c_2 getHiltInternalFactoryFactory();

    @Override
    public abstract i9.c_2 fragmentComponentBuilder();

    public abstract i9.e_2 viewComponentBuilder();

    public interface Builder extends i9.a_2 {
      @Override
      f9.a_2 build();

      @Override
      i9.a_2 activity(Activity activity);
    }
  }

  public interface ActivityRetainedCBuilderModule {
    i9.b_2 bind(ActivityRetainedC.Builder builder);
  }

  public abstract static class ActivityRetainedC implements f9.b_2, dagger.hilt.android.internal.managers.a_2, dagger.hilt.android.internal.managers.e_2, a_2 {
    @Override
    public abstract i9.a_2 activityComponentBuilder();

    @Override
    public abstract e9.a_2 getActivityRetainedLifecycle();

    /**
     * Takes a saved-state handle holder before build().
     */
    public interface Builder extends i9.b_2 {
      @Override
      i9.b_2 savedStateHandleHolder(k_2 holder);

      @Override
      f9.b_2 build();
    }
  }

  public interface ServiceCBuilderModule {
    i9.d_2 bind(ServiceC.Builder builder);
  }

  /**
   * AutoSwitchIntentService and PluginInfoProvideService are the service injectors served at this
   * scope.
   */
  public abstract static class ServiceC implements AutoSwitchIntentService_GeneratedInjector, PluginInfoProvideService_GeneratedInjector, d_2, a_2 {
    public interface Builder extends i9.d_2 {
      @Override
      d_2 build();

      @Override
      i9.d_2 service(Service service);
    }
  }

  /**
   * Root scope. It injects the application and the listed receivers, serves the DeviceDataBase and
   * AppInfo entry points, and hands out retained and service builders.
   */
  public abstract static class SingletonC implements TWatchManagerApplication_GeneratedInjector, CommonStaticReceiver_GeneratedInjector, UpdateCheckingReceiver_GeneratedInjector, DeviceDataBaseEntryPoint, AppInfoEntryPoint, SwitchingEventReceiver_GeneratedInjector, g9.a_2, dagger.hilt.android.internal.managers.c_2, l_2, a_2 {
    @Override
    public abstract Set getDisableFragmentGetContextFix();

    @Override
    public abstract i9.b_2 retainedComponentBuilder();

    @Override
    public abstract i9.d_2 serviceComponentBuilder();
  }
}
