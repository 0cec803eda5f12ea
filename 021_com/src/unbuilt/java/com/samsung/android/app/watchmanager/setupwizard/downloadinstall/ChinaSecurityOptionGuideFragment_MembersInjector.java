package com.samsung.android.app.watchmanager.setupwizard.downloadinstall;

import com.samsung.android.app.watchmanager.setupwizard.launch.domain.PluginLauncher;

/**
 * Sets ChinaSecurityOptionGuideFragment's one injected field from the provider given to create.
 */
public final class ChinaSecurityOptionGuideFragment_MembersInjector implements b9.a_2 {
  private final l9.c_2 pluginLauncherProvider;

  private ChinaSecurityOptionGuideFragment_MembersInjector(
      l9.c_2 pluginLauncherProvider) {
    this.pluginLauncherProvider = pluginLauncherProvider;
  }

  public static b9.a_2 create(
      l9.c_2 pluginLauncherProvider) {
    return new ChinaSecurityOptionGuideFragment_MembersInjector(pluginLauncherProvider);
  }

  /**
   * Casts, so passing another type throws ClassCastException.
   */
  public void injectMembers(Object instance) {
    injectMembers((ChinaSecurityOptionGuideFragment) instance);
  }

  public void injectMembers(ChinaSecurityOptionGuideFragment instance) {
    // The provider is queried once per call.
    injectPluginLauncher(instance, (PluginLauncher) pluginLauncherProvider.get());
  }

  public static void injectPluginLauncher(ChinaSecurityOptionGuideFragment instance,
      PluginLauncher pluginLauncher) {
    // Writes the field directly, so it must stay non-private.
    instance.pluginLauncher = pluginLauncher;
  }
}
