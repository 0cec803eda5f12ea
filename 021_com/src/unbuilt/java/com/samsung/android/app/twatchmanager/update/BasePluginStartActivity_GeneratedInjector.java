/*
 * Entry point that Hilt_BasePluginStartActivity casts its component to, then calls to inject an
 * activity.
 */
package com.samsung.android.app.twatchmanager.update;

public interface BasePluginStartActivity_GeneratedInjector {
  void injectBasePluginStartActivity(BasePluginStartActivity basePluginStartActivity);
}
