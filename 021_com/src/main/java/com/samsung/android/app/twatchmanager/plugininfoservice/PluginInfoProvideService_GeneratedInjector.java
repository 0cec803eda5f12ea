/*
 * Hilt component contract that sets a PluginInfoProvideService's injected fields.
 */
package com.samsung.android.app.twatchmanager.plugininfoservice;

public interface PluginInfoProvideService_GeneratedInjector {
  void injectPluginInfoProvideService(PluginInfoProvideService pluginInfoProvideService);
}
